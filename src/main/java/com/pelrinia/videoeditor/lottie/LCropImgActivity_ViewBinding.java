/*
 * Binds LCropImgActivity's back button, crop layout and done label to views found by id under
 * source. It sends back-button clicks to the activity's onClick, and unbind nulls those fields and
 * removes the listener.
 */
package com.pelrinia.videoeditor.lottie;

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

public class LCropImgActivity_ViewBinding implements Unbinder {
  private LCropImgActivity target;

  /**
   * Kept so that unbind can detach the listener set on it.
   */
  private View cropBackView;

  @UiThread
  public LCropImgActivity_ViewBinding(final LCropImgActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent. The string only names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.cropimg_back, "field 'cropBack' and method 'onClick'");
    target.cropBack = Utils.castView(view, R.id.cropimg_back, "field 'cropBack'", ImageButton.class);
    cropBackView = view;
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
    LCropImgActivity target = this.target;
    if (target == null) {
      // A second unbind throws, since the first one clears target.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.cropBack = null;
    target.cropClipImg = null;
    target.cropDone = null;

    cropBackView.setOnClickListener(null);
    cropBackView = null;
  }
}
