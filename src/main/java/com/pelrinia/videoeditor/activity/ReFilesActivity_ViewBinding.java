/*
 * Binds six views of the replace-media screen to ReFilesActivity fields and sends taps on the
 * back, video and photo buttons to the activity's single onClick. The spinner, grid and import
 * text are bound without listeners here; the activity sets their listeners itself. unbind nulls
 * the fields and detaches the three listeners, and throws if it is called again.
 */
package com.pelrinia.videoeditor.activity;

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

public class ReFilesActivity_ViewBinding implements Unbinder {
  private ReFilesActivity target;

  /**
   * Kept only so that unbind can remove the click listeners after the target's fields have been
   * cleared.
   */
  private View viewRefilesBack;

  private View viewRefilesVideo;

  private View viewRefilesPhoto;

  @UiThread
  public ReFilesActivity_ViewBinding(ReFilesActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.refiles_back, "field 'refilesBack' and method 'onClick'");
    target.refilesBack = Utils.castView(view, R.id.refiles_back, "field 'refilesBack'", ImageButton.class);
    viewRefilesBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three buttons call the same onClick, which switches on the view id; the debouncing
        // listener drops a repeat tap that comes while an earlier one is still pending.
        target.onClick(v);
      }
    });
    target.refilesSpinner = Utils.findRequiredViewAsType(source, R.id.refiles_spinner, "field 'refilesSpinner'", NiceSpinner.class);
    view = Utils.findRequiredView(source, R.id.refiles_video, "field 'refilesVideo' and method 'onClick'");
    target.refilesVideo = Utils.castView(view, R.id.refiles_video, "field 'refilesVideo'", Button.class);
    viewRefilesVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refiles_photo, "field 'refilesPhoto' and method 'onClick'");
    target.refilesPhoto = Utils.castView(view, R.id.refiles_photo, "field 'refilesPhoto'", Button.class);
    viewRefilesPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.refilesGrid = Utils.findRequiredViewAsType(source, R.id.refiles_grid, "field 'refilesGrid'", RecyclerView.class);
    target.refilesImport = Utils.findRequiredViewAsType(source, R.id.refiles_import, "field 'refilesImport'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReFilesActivity target = this.target;
    // A null target means this binding was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refilesBack = null;
    target.refilesSpinner = null;
    target.refilesVideo = null;
    target.refilesPhoto = null;
    target.refilesGrid = null;
    target.refilesImport = null;

    // Detaching the listeners drops their closure reference to the activity.
    viewRefilesBack.setOnClickListener(null);
    viewRefilesBack = null;
    viewRefilesVideo.setOnClickListener(null);
    viewRefilesVideo = null;
    viewRefilesPhoto.setOnClickListener(null);
    viewRefilesPhoto = null;
  }
}
