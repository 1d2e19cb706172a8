/*
 * Connects an LReFilesActivity to its layout. The constructor finds six required views by id,
 * casts them into the activity's @BindView fields, and routes clicks on the back, video and photo
 * buttons to the activity's onClick. unbind reverses all of this. The three clickable views are
 * also kept here so unbind can remove their listeners.
 */
package com.pelrinia.videoeditor.lottie;

import android.view.View;
import android.widget.Button;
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

public class LReFilesActivity_ViewBinding implements Unbinder {

    private LReFilesActivity target;

    private View backView;
    private View videoView;
    private View photoView;

    @UiThread
    public LReFilesActivity_ViewBinding(LReFilesActivity target, View view) {
        this.target = target;
        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the field and method in that error.
        View backButton = Utils.findRequiredView(view, R.id.refiles_back, "field 'refilesBack' and method 'onClick'");
        target.refilesBack = Utils.castView(backButton, R.id.refiles_back, "field 'refilesBack'", ImageButton.class);
        backView = backButton;
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a quick double tap calls onClick once.
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The spinner, grid and import text get no listeners here; the activity sets its own in
        // initView.
        target.refilesSpinner = Utils.findRequiredViewAsType(view, R.id.refiles_spinner, "field 'refilesSpinner'", NiceSpinner.class);
        View videoButton = Utils.findRequiredView(view, R.id.refiles_video, "field 'refilesVideo' and method 'onClick'");
        target.refilesVideo = Utils.castView(videoButton, R.id.refiles_video, "field 'refilesVideo'", Button.class);
        videoView = videoButton;
        videoButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View photoButton = Utils.findRequiredView(view, R.id.refiles_photo, "field 'refilesPhoto' and method 'onClick'");
        target.refilesPhoto = Utils.castView(photoButton, R.id.refiles_photo, "field 'refilesPhoto'", Button.class);
        photoView = photoButton;
        photoButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.refilesGrid = Utils.findRequiredViewAsType(view, R.id.refiles_grid, "field 'refilesGrid'", RecyclerView.class);
        target.refilesImport = Utils.findRequiredViewAsType(view, R.id.refiles_import, "field 'refilesImport'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of touching fields that are
        // already nulled.
        LReFilesActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.refilesBack = null;
        target.refilesSpinner = null;
        target.refilesVideo = null;
        target.refilesPhoto = null;
        target.refilesGrid = null;
        target.refilesImport = null;
        // The listeners are removed so the views no longer lead back to the activity through them.
        backView.setOnClickListener(null);
        backView = null;
        videoView.setOnClickListener(null);
        videoView = null;
        photoView.setOnClickListener(null);
        photoView = null;
    }
}
