/*
 * Binds MainActivity's fragment container and tab layout to their views by id, failing if either
 * is missing or of the wrong type. unbind clears both fields.
 */
package com.pelrinia.videoeditor.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.pelrinia.videoeditor.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mainFragment = Utils.findRequiredViewAsType(source, R.id.main_frag, "field 'mainFragment'", FrameLayout.class);
        target.mainTabLayout = Utils.findRequiredViewAsType(source, R.id.main_tabLayout, "field 'mainTabLayout'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // After the first unbind, target is null, so calling unbind again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainFragment = null;
        target.mainTabLayout = null;
    }
}
