/*
 * Horizontal scroll view that forwards each scroll position change to one optional listener,
 * passing itself along with the new and old offsets, so other code can react to the scroll.
 */
package com.pelrinia.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomScrollView extends HorizontalScrollView {

    private ScrollViewListener scrollViewListener = null;

    public CustomScrollView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Only the most recently set listener is called, and none is called while the field is
        // null.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged2(this, x, y, oldx, oldy);
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public interface ScrollViewListener {
        void onScrollChanged2(CustomScrollView scrollView, int x, int y,
                             int oldx, int oldy);
    }

}
