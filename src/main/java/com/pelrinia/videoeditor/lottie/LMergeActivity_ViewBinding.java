/*
 * Binds LMergeActivity's controls, player and render views to views found by id under source.
 * Seven of them send clicks to the activity's single onClick, which must branch on view id: the
 * back, draft, next and camera controls, the video and text tab buttons, and the status image.
 * Each of those seven views is kept in its own field, so unbind can detach its listener after
 * nulling the activity's fields. unbind may run only once per binding.
 */
package com.pelrinia.videoeditor.lottie;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daasuu.epf.GlPlayerView;
import com.pelrinia.videoeditor.R;

public class LMergeActivity_ViewBinding implements Unbinder {
  private LMergeActivity target;

  /**
   * Paired with mergeBack. Each of the six view fields below pairs with one clickable control in
   * the same way.
   */
  private View mergeBackView;

  private View mergeDraftView;

  private View mergeNextView;

  private View mergeCameraView;

  private View mergeVideoBtnView;

  private View mergeTextBtnView;

  private View mergeStatusView;

  /**
   * Each lookup throws at once if its id is absent or its view has another type. Fields assigned
   * before that point stay set, leaving the activity partly bound.
   */
  @UiThread
  public LMergeActivity_ViewBinding(final LMergeActivity target, View source) {
    this.target = target;

    View view;
    // castView checks the found view against the field's type, here ImageButton, and a mismatch
    // throws.
    view = Utils.findRequiredView(source, R.id.merge_back, "field 'mergeBack' and method 'onClick'");
    target.mergeBack = Utils.castView(view, R.id.merge_back, "field 'mergeBack'", ImageButton.class);
    mergeBackView = view;
    // The anonymous listener captures the final target parameter, so clicks keep reaching the
    // activity until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The draft control is a Button, so the layout must use a Button or a subclass at merge_draft.
    view = Utils.findRequiredView(source, R.id.merge_draft, "field 'mergeDraft' and method 'onClick'");
    target.mergeDraft = Utils.castView(view, R.id.merge_draft, "field 'mergeDraft'", Button.class);
    mergeDraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The next control is a TextView that takes clicks through the listener set here.
    view = Utils.findRequiredView(source, R.id.merge_next, "field 'mergeNext' and method 'onClick'");
    target.mergeNext = Utils.castView(view, R.id.merge_next, "field 'mergeNext'", TextView.class);
    mergeNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The camera text and image are bound without listeners. Only the enclosing merge_camera
    // layout takes clicks.
    target.mergeCameraText = Utils.findRequiredViewAsType(source, R.id.merge_camera_text, "field 'mergeCameraText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.merge_camera, "field 'mergeCamera' and method 'onClick'");
    target.mergeCamera = Utils.castView(view, R.id.merge_camera, "field 'mergeCamera'", LinearLayout.class);
    mergeCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Separate RecyclerViews hold the video and text lists. The video and text tab buttons and the
    // bottom_video and bottom_text layouts are bound as matching pairs.
    target.mergeVideoRecycler = Utils.findRequiredViewAsType(source, R.id.merge_video_recyclerview, "field 'mergeVideoRecycler'", RecyclerView.class);
    target.mergeTextRecycler = Utils.findRequiredViewAsType(source, R.id.merge_text_recyclerview, "field 'mergeTextRecycler'", RecyclerView.class);
    target.mergeGroup = Utils.findRequiredViewAsType(source, R.id.merge_btn_group, "field 'mergeGroup'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.merge_video_btn, "field 'mergeVideoBtn' and method 'onClick'");
    target.mergeVideoBtn = Utils.castView(view, R.id.merge_video_btn, "field 'mergeVideoBtn'", TextView.class);
    mergeVideoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.merge_text_btn, "field 'mergeTextBtn' and method 'onClick'");
    target.mergeTextBtn = Utils.castView(view, R.id.merge_text_btn, "field 'mergeTextBtn'", TextView.class);
    mergeTextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mergeVideoB = Utils.findRequiredViewAsType(source, R.id.bottom_video, "field 'mergeVideoB'", LinearLayout.class);
    target.mergeTextB = Utils.findRequiredViewAsType(source, R.id.bottom_text, "field 'mergeTextB'", LinearLayout.class);
    // mergeStatus is an ImageView, and clicks on it reach onClick like clicks on the buttons.
    view = Utils.findRequiredView(source, R.id.merge_status, "field 'mergeStatus' and method 'onClick'");
    target.mergeStatus = Utils.castView(view, R.id.merge_status, "field 'mergeStatus'", ImageView.class);
    mergeStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The time labels and the seek bar get no listener from this binding.
    target.mergeTimePart = Utils.findRequiredViewAsType(source, R.id.merge_time_part, "field 'mergeTimePart'", TextView.class);
    target.mergeTimeTotal = Utils.findRequiredViewAsType(source, R.id.merge_time_total, "field 'mergeTimeTotal'", TextView.class);
    target.mergeSeek = Utils.findRequiredViewAsType(source, R.id.merge_seekbar, "field 'mergeSeek'", SeekBar.class);
    target.mergeCameraImg = Utils.findRequiredViewAsType(source, R.id.merge_camera_img, "field 'mergeCameraImg'", ImageButton.class);
    // GlPlayerView comes from the com.daasuu.epf package, so the view at player_view_mp must be
    // that class.
    target.player_view_mp = Utils.findRequiredViewAsType(source, R.id.player_view_mp, "field 'player_view_mp'", GlPlayerView.class);
    // preview_parent is a FrameLayout and renderGroup a RelativeLayout, and the casts fail if the
    // layout changes either type.
    target.preview_parent = Utils.findRequiredViewAsType(source, R.id.preview_parent, "field 'preview_parent'", FrameLayout.class);
    target.renderMask = Utils.findRequiredViewAsType(source, R.id.render_mask, "field 'renderMask'", ImageView.class);
    // renderBorder is bound with findRequiredView and no cast, so any View type is accepted at
    // render_border.
    target.renderBorder = Utils.findRequiredView(source, R.id.render_border, "field 'renderBorder'");
    target.renderGroup = Utils.findRequiredViewAsType(source, R.id.render_group, "field 'renderGroup'", RelativeLayout.class);
    target.mergeTopBar = Utils.findRequiredViewAsType(source, R.id.merge_top_bar, "field 'mergeTopBar'", LinearLayout.class);
    target.mergeBottomBar = Utils.findRequiredViewAsType(source, R.id.merge_bottom_bar, "field 'mergeBottomBar'", LinearLayout.class);
    target.mergeStatusGroup = Utils.findRequiredViewAsType(source, R.id.merge_status_group, "field 'mergeStatusGroup'", RelativeLayout.class);
    target.renderText = Utils.findRequiredViewAsType(source, R.id.render_text, "field 'renderText'", TextView.class);
    target.mergeExportTitle = Utils.findRequiredViewAsType(source, R.id.merge_export_title, "field 'mergeExportTitle'", LinearLayout.class);
    // The quoted name here is only used in the error text. The field that is set is
    // renderProgressText.
    target.renderProgressText = Utils.findRequiredViewAsType(source, R.id.render_progress, "field 'renderProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local first, so the fields can be nulled after this.target is cleared.
    LMergeActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulls each of the 28 activity fields the constructor set, in the same order.
    target.mergeBack = null;
    target.mergeDraft = null;
    target.mergeNext = null;
    target.mergeCameraText = null;
    target.mergeCamera = null;
    target.mergeVideoRecycler = null;
    target.mergeTextRecycler = null;
    target.mergeGroup = null;
    target.mergeVideoBtn = null;
    target.mergeTextBtn = null;
    target.mergeVideoB = null;
    target.mergeTextB = null;
    target.mergeStatus = null;
    target.mergeTimePart = null;
    target.mergeTimeTotal = null;
    target.mergeSeek = null;
    target.mergeCameraImg = null;
    target.player_view_mp = null;
    target.preview_parent = null;
    target.renderMask = null;
    target.renderBorder = null;
    target.renderGroup = null;
    target.mergeTopBar = null;
    target.mergeBottomBar = null;
    target.mergeStatusGroup = null;
    target.renderText = null;
    target.mergeExportTitle = null;
    target.renderProgressText = null;

    // Detaching goes through the held views, since the activity's fields are already null at this
    // point.
    mergeBackView.setOnClickListener(null);
    mergeBackView = null;
    mergeDraftView.setOnClickListener(null);
    mergeDraftView = null;
    mergeNextView.setOnClickListener(null);
    mergeNextView = null;
    mergeCameraView.setOnClickListener(null);
    mergeCameraView = null;
    mergeVideoBtnView.setOnClickListener(null);
    mergeVideoBtnView = null;
    mergeTextBtnView.setOnClickListener(null);
    mergeTextBtnView = null;
    // After this the binding holds no views and no target.
    mergeStatusView.setOnClickListener(null);
    mergeStatusView = null;
  }
}
