/*
 * Adds spacing pixels before the first item and after the item at count minus 1, and no gaps
 * elsewhere.
 */
package com.pelrinia.videoeditor.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VideoThumbSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int count;

    public VideoThumbSpacingItemDecoration(int spacing, int count) {
        LogUtils.logDebug("TAG", "VideoThumbSpacingItemDecoration: " + spacing + " - " + count);
        this.spacing = spacing;
        this.count = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with spacing 20 and count 5: position 0 gets 20 on the left, position 4 gets 20
        // on the right. With count 1 the first branch wins, so no right padding is added.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.left = spacing;
            outRect.right = 0;
        } else if (position == count - 1) {
            outRect.left = 0;
            outRect.right = spacing;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }
    }
}
