/*
 * ViewPager whose paging can be switched off and which reports when a touch on it starts and ends.
 * With scrolling disabled it neither intercepts nor handles touches, leaving them to its children
 * or its parent. With scrolling enabled it tells the listener on down and on up or cancel, then
 * defers to ViewPager.
 */
package com.pelrinia.videoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager
 */

public class RotationViewPage extends ViewPager {
    private OnViewPagerTouchListener touchListener;

    /**
     * 是否允许滚动
     */
    private boolean scrollEnabled = true;

    public RotationViewPage(@NonNull Context context) {
        super(context);
    }

    public RotationViewPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            // getAction is not masked, so second-finger down and up events match neither case.
            // Only the first finger down and the final up or cancel notify the listener.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (touchListener != null) {
                        touchListener.onTouchStateChanged(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchListener != null) {
                        touchListener.onTouchStateChanged(false);
                    }
                    break;
            }
            return super.onTouchEvent(event);
        } else {
            // Returning false lets the event go back to the parent.
            return false;
        }
    }

    public void setOnViewPagerTouchLister(OnViewPagerTouchListener listener) {
        this.touchListener = listener;
    }

    public interface OnViewPagerTouchListener {
        void onTouchStateChanged(boolean isTouch);
    }

    /**
     * 是否可以滚动
     */
    public void setScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }
}
