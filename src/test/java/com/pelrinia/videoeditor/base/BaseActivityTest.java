package com.pelrinia.videoeditor.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.utils.ContentView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import butterknife.Unbinder;
import butterknife.internal.Utils;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void createAppliesTheLayoutBindsViewsBeforeInitViewAndRegistersSubscribers() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertNotNull(screen.findViewById(R.id.loading_message));
        assertSame(screen.findViewById(R.id.loading_message), screen.boundInInitView);
        assertTrue(EventBus.getDefault().isRegistered(screen));

        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));

        // A screen without @Subscribe methods is not handed to EventBus, which would refuse it.
        Plain plain = Robolectric.buildActivity(Plain.class).setup().get();
        assertFalse(EventBus.getDefault().isRegistered(plain));
    }

    @ContentView(R.layout.dialog_loading)
    public static class Screen extends BaseActivity {
        TextView message;
        View boundInInitView;

        @Override
        public void initView() {
            boundInInitView = message;
        }

        @Override
        public void initData(@Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onClick(View v) {
        }

        @Subscribe
        public void onEvent(String event) {
        }
    }

    /** Stands for the generated binding, as the screens' *_ViewBinding classes do. */
    public static class Screen_ViewBinding implements Unbinder {
        private Screen target;

        public Screen_ViewBinding(Screen target, View source) {
            this.target = target;
            target.message = Utils.findRequiredViewAsType(source, R.id.loading_message, "field 'message'", TextView.class);
        }

        @Override
        public void unbind() {
            target.message = null;
            target = null;
        }
    }

    public static class Plain extends BaseActivity {
        @Override
        public void initView() {
        }

        @Override
        public void initData(@Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onClick(View v) {
        }
    }
}
