/*
 * Looks up the views of the preview screen inside a source view, stores them in the fields of a
 * PreviewActivity, and sends taps on four of them to the activity's single onClick method. The
 * constructor does all of the binding and keeps its own reference to each clickable view. unbind
 * reverses it, clearing the fields and the listeners. unbind works once per binding, because it
 * marks itself spent by nulling its target.
 */
package com.pelrinia.videoeditor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrinia.videoeditor.R;

public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  /**
   * Clickable views are kept here only so that unbind can detach their listeners after the
   * activity's own fields have been nulled.
   */
  private View viewPreviewBack;

  private View viewPreviewLoveImg;

  private View viewPreviewShareImg;

  private View viewPreviewDel;

  @UiThread
  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    View view;
    target.previewPlayer = Utils.findRequiredViewAsType(source, R.id.preview_video, "field 'previewPlayer'", VideoView.class);
    target.previewBG = Utils.findRequiredViewAsType(source, R.id.preview_img, "field 'previewBG'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.preview_back, "field 'previewBack' and method 'onClick'");
    target.previewBack = Utils.castView(view, R.id.preview_back, "field 'previewBack'", ImageButton.class);
    viewPreviewBack = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier click is still
    // pending, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The back, love, share and delete views all call the same onClick, which must tell them
        // apart by the id of v.
        target.onClick(v);
      }
    });
    target.previewTitle = Utils.findRequiredViewAsType(source, R.id.preview_name, "field 'previewTitle'", TextView.class);
    target.previewBtn = Utils.findRequiredViewAsType(source, R.id.preview_btn, "field 'previewBtn'", TextView.class);
    target.previewStatus = Utils.findRequiredViewAsType(source, R.id.preview_status, "field 'previewStatus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.preview_love_img, "field 'previewLoveImg' and method 'onClick'");
    target.previewLoveImg = Utils.castView(view, R.id.preview_love_img, "field 'previewLoveImg'", ImageView.class);
    viewPreviewLoveImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_share_img, "field 'previewShareImg' and method 'onClick'");
    target.previewShareImg = Utils.castView(view, R.id.preview_share_img, "field 'previewShareImg'", ImageView.class);
    viewPreviewShareImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.previewLoveText = Utils.findRequiredViewAsType(source, R.id.preview_love_text, "field 'previewLoveText'", TextView.class);
    target.previewShareText = Utils.findRequiredViewAsType(source, R.id.preview_share_text, "field 'previewShareText'", TextView.class);
    target.previewGroup = Utils.findRequiredViewAsType(source, R.id.preview_group, "field 'previewGroup'", LinearLayout.class);
    target.previewMask = Utils.findRequiredViewAsType(source, R.id.preview_mask, "field 'previewMask'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.preview_del, "field 'previewDel' and method 'onClick'");
    target.previewDel = Utils.castView(view, R.id.preview_del, "field 'previewDel'", ImageView.class);
    viewPreviewDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewActivity target = this.target;
    // A null target marks a binding that has already been cleared, so a second unbind fails here
    // instead of touching views that are gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewPlayer = null;
    target.previewBG = null;
    target.previewBack = null;
    target.previewTitle = null;
    target.previewBtn = null;
    target.previewStatus = null;
    target.previewLoveImg = null;
    target.previewShareImg = null;
    target.previewLoveText = null;
    target.previewShareText = null;
    target.previewGroup = null;
    target.previewMask = null;
    target.previewDel = null;

    // Each listener holds the activity through its closure, so it is detached before the view
    // reference is dropped.
    viewPreviewBack.setOnClickListener(null);
    viewPreviewBack = null;
    viewPreviewLoveImg.setOnClickListener(null);
    viewPreviewLoveImg = null;
    viewPreviewShareImg.setOnClickListener(null);
    viewPreviewShareImg = null;
    viewPreviewDel.setOnClickListener(null);
    viewPreviewDel = null;
  }
}
