package com.pelrinia.videoeditor.utils;

import android.content.Context;
import android.content.res.Resources;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Height in pixels of the system navigation bar, or 0 when the platform defines none.
     */
    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
