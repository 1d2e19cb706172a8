/*
 * Binds CropActivity's layout views to its fields and sends taps on two of them to its onClick,
 * then undoes all of it in unbind. The constructor looks up each id under the source view, casts
 * the view to the field's type and stores it on the target. For the back button and the player it
 * also keeps its own reference, so that unbind can detach their listeners later. unbind must
 * follow the constructor once: a second call finds target already null and throws.
 */
package com.pelrinia.videoeditor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.view.CustomScrollView;

public class CropActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards marks the binding as cleared, which is
   * what the guard in unbind checks.
   */
  private CropActivity target;

  /**
   * Kept apart from target.cropBack because unbind nulls the target's field before it detaches
   * this view's listener.
   */
  private View cropBackView;

  private View cropPlayerView;

  @UiThread
  public CropActivity_ViewBinding(final CropActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup: if crop_back is missing under source, Utils throws an exception that
    // quotes this description, so a layout without it cannot bind at all.
    view = Utils.findRequiredView(source, R.id.crop_back, "field 'cropBack' and method 'onClick'");
    target.cropBack = Utils.castView(view, R.id.crop_back, "field 'cropBack'", ImageButton.class);
    cropBackView = view;
    // Both clickable views call the same target.onClick, which must tell them apart by view id;
    // the debouncing wrapper drops a repeat tap that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.cropDone = Utils.findRequiredViewAsType(source, R.id.crop_done, "field 'cropDone'", TextView.class);
    target.cropTime = Utils.findRequiredViewAsType(source, R.id.crop_time, "field 'cropTime'", TextView.class);
    target.showVideoView = Utils.findRequiredViewAsType(source, R.id.show_video_view, "field 'showVideoView'", RelativeLayout.class);
    target.cropStatus = Utils.findRequiredViewAsType(source, R.id.crop_status, "field 'cropStatus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.crop_player, "field 'cropPlayer' and method 'onClick'");
    target.cropPlayer = Utils.castView(view, R.id.crop_player, "field 'cropPlayer'", VideoView.class);
    cropPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.cropText = Utils.findRequiredViewAsType(source, R.id.crop_text, "field 'cropText'", TextView.class);
    target.cropBorder = Utils.findRequiredViewAsType(source, R.id.crop_border, "field 'cropBorder'", ImageView.class);
    // cropSeek, cropLeft, cropRight and the two mask views are fetched without a type check, so
    // any View under those ids satisfies them.
    target.cropSeek = Utils.findRequiredView(source, R.id.crop_seek, "field 'cropSeek'");
    target.cropRecyclerView = Utils.findRequiredViewAsType(source, R.id.crop_showImg, "field 'cropRecyclerView'", RecyclerView.class);
    target.cropFrame = Utils.findRequiredViewAsType(source, R.id.crop_frame, "field 'cropFrame'", ImageView.class);
    target.cropLeft = Utils.findRequiredView(source, R.id.crop_left, "field 'cropLeft'");
    target.cropRight = Utils.findRequiredView(source, R.id.crop_right, "field 'cropRight'");
    target.cropMaskLeft = Utils.findRequiredView(source, R.id.crop_mask_left, "field 'cropMaskLeft'");
    target.cropMaskRight = Utils.findRequiredView(source, R.id.crop_mask_right, "field 'cropMaskRight'");
    target.cropScroll = Utils.findRequiredViewAsType(source, R.id.crop_scroll_view, "field 'cropScroll'", CustomScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropActivity target = this.target;
    // Clearing twice is an error rather than a no-op, so callers must pair each binding with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropBack = null;
    target.cropDone = null;
    target.cropTime = null;
    target.showVideoView = null;
    target.cropStatus = null;
    target.cropPlayer = null;
    target.cropText = null;
    target.cropBorder = null;
    target.cropSeek = null;
    target.cropRecyclerView = null;
    target.cropFrame = null;
    target.cropLeft = null;
    target.cropRight = null;
    target.cropMaskLeft = null;
    target.cropMaskRight = null;
    target.cropScroll = null;

    // The listeners are removed through the saved views, so after unbind no view still holds a
    // callback into the activity.
    cropBackView.setOnClickListener(null);
    cropBackView = null;
    cropPlayerView.setOnClickListener(null);
    cropPlayerView = null;
  }
}
