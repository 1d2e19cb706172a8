package com.pelrinia.videoeditor.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.editor.app.listener.PageChangeListener;

@RunWith(RobolectricTestRunner.class)
public class VerticalLayoutManagerTest {

    @Test
    public void swipingReleasesTheOldPageAndSelectsTheNewOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        VerticalLayoutManager manager = new VerticalLayoutManager(activity, RecyclerView.VERTICAL, false);
        List<String> events = new ArrayList<>();
        manager.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageRelease(boolean isNext, int position) {
                events.add("release " + isNext + " " + position);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                events.add("select " + position + " " + isBottom);
            }
        });
        list.setLayoutManager(manager);
        list.setAdapter(new Pages(3));
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 800));
        settle();
        assertEquals(List.of("select 0 false"), events);

        int page = list.getHeight();
        events.clear();
        list.smoothScrollBy(0, page);
        settle();
        list.smoothScrollBy(0, page);
        settle();
        assertEquals(List.of("release true 0", "select 1 false", "release true 1", "select 2 true"), events);

        events.clear();
        list.smoothScrollBy(0, -page);
        settle();
        assertEquals(List.of("release false 2", "select 1 false"), events);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static class Pages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Pages(int count) {
            this.count = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View page = new View(parent.getContext());
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
