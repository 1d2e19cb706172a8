/*
 * First of two delayed steps that update the bottom slot strip after a grid pick. It finds the
 * strip item for the slot just filled and shows the chosen image on it, then scrolls toward the
 * next empty slot and schedules ScrollSettleTask 50 ms later. Strip items are looked up by child
 * index and checked against the number each one shows, which this code expects to be the slot
 * index plus one. The counts array is shared with LFilesActivity.scrollToSelection and
 * ScrollSettleTask, and ScrollSettleTask may overwrite its single value.
 */
package com.pelrinia.videoeditor.lottie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.utils.LogUtils;

class ScrollHighlightTask implements Runnable {
    final LFilesActivity activity;
    /**
     * position is the slot just filled and targetIndex the next empty slot; counts[0] starts as
     * the visible child count taken before the first scroll.
     */
    final int position;
    final int[] counts;
    final RecyclerView recyclerView;
    final View[] views;
    final String imagePath;
    final int targetIndex;

    ScrollHighlightTask(LFilesActivity activity, int position, int[] counts, RecyclerView recyclerView, View[] views, String imagePath, int targetIndex) {
        this.activity = activity;
        this.position = position;
        this.counts = counts;
        this.recyclerView = recyclerView;
        this.views = views;
        this.imagePath = imagePath;
        this.targetIndex = targetIndex;
    }

    @Override
    public void run() {
        // 根据个数就行判断当前可见的位置
        if (position + 1 < counts[0]) {
            LogUtils.logDebug(activity.className, "run: ==== " + position);
            // 代表没有超出屏幕 0 1 2 3
            View itemView = recyclerView.getChildAt(position);
            if (itemView != null) {
                TextView textView = itemView.findViewById(R.id.files_list_num);
                // 获取子 view 的实际数字
                int text = Integer.parseInt(textView.getText().toString());
                LogUtils.logDebug(activity.className, "run: 底部数字 " + text);
                if (text != position + 1) {
                    int dValue = text - (position + 1);
                    if (dValue > 0) {
                        itemView = recyclerView.getChildAt(position - dValue);
                        if (itemView != null) {
                            TextView textView1 = itemView.findViewById(R.id.files_list_num);
                            int text1 = Integer.parseInt(textView1.getText().toString());
                            LogUtils.logDebug(activity.className, "run: 调整后的数字 " + text1);
                        }
                    }
                }
            }

            views[0] = itemView;
        } else {
            // 代表超出屏幕,需要获取最后一位 并且执行剩余数量进行滑动的位置
            // 获取最后一个 child item
            View viewLast = recyclerView.getChildAt(counts[0] - 1);
            // Otherwise the slot is found from the last visible item: with 6 children, last label
            // 10 and position 7, dValue is 3 and child 3, labelled 8, is used. A dValue of zero or
            // less leaves no view to update.
            if (viewLast != null) {
                TextView textView = viewLast.findViewById(R.id.files_list_num);
                int text = Integer.parseInt(textView.getText().toString());
                // 需要偏移
                int dValue = text - (position);
                LogUtils.logDebug(activity.className, "run: ---- " + position);
                if (dValue > 0) {
                    viewLast = recyclerView.getChildAt(counts[0] - dValue);
                    if (viewLast != null) {
                        TextView textView1 = viewLast.findViewById(R.id.files_list_num);
                        int text1 = Integer.parseInt(textView1.getText().toString());
                        LogUtils.logDebug(activity.className, "run: 底部数字 " + text1);
                    }
                } else {
                    viewLast = null;
                }
            }

            views[0] = viewLast;
        }

        // The found item gets the chosen image through Glide and shows its clear icon, and its
        // border and mask are hidden.
        if (views[0] != null) {
            // 设置当前的border不可见
            ImageView imageView2 = views[0].findViewById(R.id.files_list_border);
            imageView2.setVisibility(View.GONE);
            // 设置清空图标可见
            ImageView imageView3 = views[0].findViewById(R.id.files_list_clear);
            imageView3.setVisibility(View.VISIBLE);
            // 替换 当前的图片

            ImageView itemImage = views[0].findViewById(R.id.files_list_img);

            //使用 Glide 进行加载图片
            Glide.with(activity).load(imagePath).into(itemImage);
            ImageView itemMask = views[0].findViewById(R.id.files_list_mask);
            itemMask.setVisibility(View.GONE);
            // 设置文字颜色
            TextView textView = views[0].findViewById(R.id.files_list_time);
            textView.setTextColor(activity.getResources().getColor(R.color.white));
        }

        // 高亮下一个待选择的位置，并使其位于屏幕中心
        int centerChildIndex = targetIndex;
        final View[] viewNew = new View[1];
        // The width is halved as an int before becoming a float, so an odd width such as 1081
        // gives 540.0.
        final float centerX = recyclerView.getWidth() / 2;
        // 滚动到指定的位置,并将其设置为可见的
        recyclerView.scrollToPosition(centerChildIndex);
        // ScrollSettleTask receives targetIndex as its position and a new holder for the view it
        // will mark.
        activity.handler.postDelayed(new ScrollSettleTask(this, centerChildIndex, centerX, viewNew), 50);
    }
}
