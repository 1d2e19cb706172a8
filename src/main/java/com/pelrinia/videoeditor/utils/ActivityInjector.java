package com.pelrinia.videoeditor.utils;

import android.app.Activity;

/**
 * Gives an activity the layout named by its {@link ContentView} annotation. The annotation is looked
 * up on the activity's class and then on its superclasses, so a subclass may inherit its layout.
 */
public final class ActivityInjector {

    private ActivityInjector() {
    }

    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                return;
            }
        }
    }
}
