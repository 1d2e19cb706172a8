/*
 * Shows a vertical list of 35 identical "item" rows. initView gives the RecyclerView a linear
 * layout manager and an adapter that inflates the platform's simple one-line row; initData and
 * onClick do nothing.
 */
package com.pelrinia.videoeditor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.utils.ContentView;

@ContentView(R.layout.activity_demo)
public class DemoActivity extends BaseActivity {
    /**
     * Looked up in initView, so it is null before that call.
     */
    RecyclerView recyclerView;

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TextAdapter());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {

    }

    private class TextAdapter extends RecyclerView.Adapter<TextAdapter.TextViewHolder> {

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent with attachToRoot false lets the row take its layout params from the
            // RecyclerView while leaving the RecyclerView to attach the row itself.
            return new TextViewHolder(LayoutInflater.from(DemoActivity.this).inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            // Position is ignored, so every row shows the same text.
            holder.textView.setText("item");
        }

        @Override
        public int getItemCount() {
            // The row count is fixed, so the list always has 35 rows, whatever the data.
            return 35;
        }

        class TextViewHolder extends RecyclerView.ViewHolder {

            private TextView textView;

            public TextViewHolder(View itemView) {
                super(itemView);
                // text1 is the TextView id inside simple_list_item_1.
                textView = itemView.findViewById(android.R.id.text1);
            }
        }
    }
}
