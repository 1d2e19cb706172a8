/*
 * Connects ImgFilesActivity's back button, folder spinner, media grid and import button to the
 * views in its layout. Only the back button gets a click listener, which forwards to the
 * activity's onClick. unbind clears all four fields and detaches that listener.
 */
package com.pelrinia.videoeditor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrinia.videoeditor.R;

import org.angmarch.views.NiceSpinner;

public class ImgFilesActivity_ViewBinding implements Unbinder {
    private ImgFilesActivity target;

    private View viewImgFilesBack;

    @UiThread
    public ImgFilesActivity_ViewBinding(final ImgFilesActivity target, View source) {
        this.target = target;

        View view;
        // The back view is looked up once, cast to ImageButton, and kept in viewImgFilesBack so
        // unbind can remove the listener. Its debouncing listener ignores rapid repeat taps.
        view = Utils.findRequiredView(source, R.id.imgfiles_back, "field 'refilesBack' and method 'onClick'");
        target.refilesBack = Utils.castView(view, R.id.imgfiles_back, "field 'refilesBack'", ImageButton.class);
        viewImgFilesBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The remaining views are bound without listeners, since the activity wires the spinner
        // and the import button itself in initView.
        target.refilesSpinner = Utils.findRequiredViewAsType(source, R.id.imgfiles_spinner, "field 'refilesSpinner'", NiceSpinner.class);
        target.refilesGrid = Utils.findRequiredViewAsType(source, R.id.imgfiles_grid, "field 'refilesGrid'", RecyclerView.class);
        target.refilesImport = Utils.findRequiredViewAsType(source, R.id.imgfiles_import, "field 'refilesImport'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImgFilesActivity target = this.target;
        // A cleared target means unbind already ran, so a repeat call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refilesBack = null;
        target.refilesSpinner = null;
        target.refilesGrid = null;
        target.refilesImport = null;

        // Detaching the listener stops the back view from holding the activity through the
        // anonymous listener.
        viewImgFilesBack.setOnClickListener(null);
        viewImgFilesBack = null;
    }
}
