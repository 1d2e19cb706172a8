/*
 * Second delayed step after a grid pick: once the strip has scrolled toward the next empty slot,
 * it centres that slot's item and gives it the waiting look, with its border shown, a blank image
 * and black time text. Its last step sets LFilesActivity.canSelect back to true, which lets the
 * grid accept the next tap. It reaches the list and the shared counts array through the
 * ScrollHighlightTask that created it.
 */
package com.pelrinia.videoeditor.lottie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.utils.LogUtils;

import app.config.ApiConfig;

class ScrollSettleTask implements Runnable {
    final ScrollHighlightTask highlightTask;
    /**
     * position is the next empty slot (the creating task's targetIndex); halfWidth is half the
     * strip width in pixels.
     */
    final int position;
    final float halfWidth;
    final View[] views;

    ScrollSettleTask(ScrollHighlightTask highlightTask, int position, float halfWidth, View[] views) {
        this.highlightTask = highlightTask;
        this.position = position;
        this.halfWidth = halfWidth;
        this.views = views;
    }

    @Override
    public void run() {
        ScrollHighlightTask task = highlightTask;
        // Within the first counts[0] slots, the slot's view is looked up by its adapter position.
        // The list scrolls only when that view's left edge is past the middle.
        if (position + 1 < task.counts[0]) {
            // findViewByPosition uses the adapter position, so the slot is found even after the
            // list has scrolled. childCenterX holds the view's left edge: with halfWidth 540, x
            // 700 and width 200, dx = 700 + 100 - 540 = 260, which moves the item's centre to the
            // middle.
            View view = task.recyclerView.getLayoutManager().findViewByPosition(position);
            float childCenterX = view != null ? view.getX() : 0;
            if (view != null && childCenterX > halfWidth) {
                int dx = (int) (childCenterX + (view.getWidth() / 2) - halfWidth);
                task.recyclerView.smoothScrollBy(dx, 0);

            }
            LogUtils.logDebug(task.activity.className, "run: 11< " + position);
            views[0] = view;

        } else {
            LogUtils.logDebug(task.activity.className, "run: next 总 " + task.counts[0]);
            LogUtils.logDebug(task.activity.className, "run: next 当前个数 " + task.recyclerView.getChildCount());
            // 如果当前包含的数量变多了，修改当前的数目，然后滑动逻辑移动到最后一项
            int anInt = task.recyclerView.getChildCount();
            // The new count goes into the shared array, so the last-child lookup below uses the
            // children laid out after the scroll.
            if (anInt != task.counts[0]) {
                task.counts[0] = anInt;
            }

            LogUtils.logDebug(task.activity.className, "run: next 新 " + task.counts[0]);
            // 代表超出屏幕,需要获取最后一位 并且执行剩余数量进行滑动
            // 获取最后一个 child item
            View viewLast = task.recyclerView.getChildAt(task.counts[0] - 1);
            TextView textView = viewLast.findViewById(R.id.files_list_num);
            // 获取子 view 的实际数字
            int text = Integer.parseInt(textView.getText().toString());

            // Same label arithmetic as in ScrollHighlightTask, but against targetIndex: 6
            // children, last label 10 and targetIndex 8 give dValue 2 and child 4, labelled 9.
            int dValue = text - task.targetIndex;
            if (dValue > 0) {
                viewLast = task.recyclerView.getChildAt(task.counts[0] - dValue);
            } else {
                viewLast = null;
            }

            if (viewLast != null) {
                // Scrolls by the item's centre minus halfWidth; a negative value moves the list
                // back the other way.
                int childCenterX2 = (int) (viewLast.getX() + (viewLast.getWidth() / 2) - halfWidth);
                task.recyclerView.smoothScrollBy(childCenterX2, 0);
            }

            LogUtils.logDebug(task.activity.className, "run: 11! " + position + " - " + text + " - " + task.targetIndex);
            views[0] = viewLast;
        }
        // The position + 1 <= slot count check skips the marking when every slot is filled and
        // position has moved past the last slot.
        if (views[0] != null && position + 1 <= ApiConfig.videoList.size()) {
            LogUtils.logDebug(task.activity.className, "run: " + views[0]);
            ImageView imageView1 = views[0].findViewById(R.id.files_list_border);
            imageView1.setVisibility(View.VISIBLE);
            ImageView imageView = views[0].findViewById(R.id.files_list_img);
            imageView.setImageResource(R.drawable.files_white_bg);
            ImageView itemMask = views[0].findViewById(R.id.files_list_mask);
            itemMask.setVisibility(View.GONE);
            // 设置文字颜色
            TextView textView = views[0].findViewById(R.id.files_list_time);
            textView.setTextColor(task.activity.getResources().getColor(R.color.black));
        }
        // 设置选中状态
        task.activity.canSelect = true;
    }
}
