package com.pelrinia.videoeditor.utils;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class FixedSpeedScroller extends Scroller {

    private int scrollDuration = 800;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    /**
     * Sets the ViewPager's private field "mScroller" to this scroller by reflection. If that fails, the
     * exception is printed and the pager keeps its own scroller.
     */
    public void injectInto(ViewPager viewPager) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both overloads ignore the requested duration, so every scroll lasts 800 ms.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

}
