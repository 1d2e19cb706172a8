/*
 * Binds CropImgActivity's back button, crop view and done label to its fields, sends back-button
 * taps to its onClick, and undoes all of this in unbind. unbind may run only once; a second call
 * throws because target is already null.
 */
package com.pelrinia.videoeditor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.view.CropImageLayout;

public class CropImgActivity_ViewBinding implements Unbinder {
  private CropImgActivity target;

  /**
   * Kept so that unbind can still detach the listener after target.cropBack has been nulled.
   */
  private View cropBackView;

  @UiThread
  public CropImgActivity_ViewBinding(final CropImgActivity target, View source) {
    this.target = target;

    View view;
    // Throws with this description if cropimg_back is missing under source.
    view = Utils.findRequiredView(source, R.id.cropimg_back, "field 'cropBack' and method 'onClick'");
    target.cropBack = Utils.castView(view, R.id.cropimg_back, "field 'cropBack'", ImageButton.class);
    cropBackView = view;
    // The debouncing wrapper drops a repeat tap that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.cropClipImg = Utils.findRequiredViewAsType(source, R.id.cropimg_clip_view, "field 'cropClipImg'", CropImageLayout.class);
    target.cropDone = Utils.findRequiredViewAsType(source, R.id.cropimg_done, "field 'cropDone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropImgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropBack = null;
    target.cropClipImg = null;
    target.cropDone = null;

    // Detaching the listener leaves the button with no reference back to the activity.
    cropBackView.setOnClickListener(null);
    cropBackView = null;
  }
}
