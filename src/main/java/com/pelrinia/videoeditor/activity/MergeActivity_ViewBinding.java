/*
 * Attaches the views of MergeActivity's inflated layout to the activity's fields and sends clicks
 * on seven of them to the activity's single onClick(View). The constructor looks up each id under
 * source, checks its class, stores it on the target and, for clickable views, also keeps a private
 * reference. unbind later uses those references to take the listeners off again. The constructor
 * runs on the UI thread once the layout exists, and unbind may be called only once per binding,
 * since a second call throws.
 */
package com.pelrinia.videoeditor.activity;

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

/**
 * Implements Unbinder so the activity can keep this object and release its views and listeners
 * when it is done with them.
 */
public class MergeActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, and that null also marks the
   * binding as already cleared.
   */
  private MergeActivity target;

  /**
   * Clickable views are also kept here because unbind nulls the target's fields before it detaches
   * listeners, so these are the only references left at that point.
   */
  private View viewMergeBack;

  private View viewMergeDraft;

  private View viewMergeNext;

  private View viewMergeCamera;

  private View viewMergeVideoBtn;

  private View viewMergeTextBtn;

  private View viewMergeStatus;

  @UiThread
  public MergeActivity_ViewBinding(final MergeActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are found once as plain Views, then cast for the field and reused for the
    // listener, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.merge_back, "field 'mergeBack' and method 'onClick'");
    target.mergeBack = Utils.castView(view, R.id.merge_back, "field 'mergeBack'", ImageButton.class);
    viewMergeBack = view;
    // The debouncing listener filters out rapid repeat clicks before calling doClick, so a double
    // tap does not run onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven clickable views call this same method, so onClick has to tell them apart by
        // the id of v.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.merge_draft, "field 'mergeDraft' and method 'onClick'");
    target.mergeDraft = Utils.castView(view, R.id.merge_draft, "field 'mergeDraft'", Button.class);
    viewMergeDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.merge_next, "field 'mergeNext' and method 'onClick'");
    target.mergeNext = Utils.castView(view, R.id.merge_next, "field 'mergeNext'", TextView.class);
    viewMergeNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views need no listener, so findRequiredViewAsType does the lookup and the type
    // check in one call.
    target.mergeCameraText = Utils.findRequiredViewAsType(source, R.id.merge_camera_text, "field 'mergeCameraText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.merge_camera, "field 'mergeCamera' and method 'onClick'");
    target.mergeCamera = Utils.castView(view, R.id.merge_camera, "field 'mergeCamera'", LinearLayout.class);
    viewMergeCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only the two RecyclerView instances are bound here; their adapters and layout managers are
    // not set by this code.
    target.mergeVideoRecycler = Utils.findRequiredViewAsType(source, R.id.merge_video_recyclerview, "field 'mergeVideoRecycler'", RecyclerView.class);
    target.mergeTextRecycler = Utils.findRequiredViewAsType(source, R.id.merge_text_recyclerview, "field 'mergeTextRecycler'", RecyclerView.class);
    target.mergeGroup = Utils.findRequiredViewAsType(source, R.id.merge_btn_group, "field 'mergeGroup'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.merge_video_btn, "field 'mergeVideoBtn' and method 'onClick'");
    target.mergeVideoBtn = Utils.castView(view, R.id.merge_video_btn, "field 'mergeVideoBtn'", TextView.class);
    viewMergeVideoBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.merge_text_btn, "field 'mergeTextBtn' and method 'onClick'");
    target.mergeTextBtn = Utils.castView(view, R.id.merge_text_btn, "field 'mergeTextBtn'", TextView.class);
    viewMergeTextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mergeVideoB = Utils.findRequiredViewAsType(source, R.id.bottom_video, "field 'mergeVideoB'", LinearLayout.class);
    target.mergeTextB = Utils.findRequiredViewAsType(source, R.id.bottom_text, "field 'mergeTextB'", LinearLayout.class);
    // mergeStatus is the last clickable view; every field bound after it is display-only.
    view = Utils.findRequiredView(source, R.id.merge_status, "field 'mergeStatus' and method 'onClick'");
    target.mergeStatus = Utils.castView(view, R.id.merge_status, "field 'mergeStatus'", ImageView.class);
    viewMergeStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mergeTimePart = Utils.findRequiredViewAsType(source, R.id.merge_time_part, "field 'mergeTimePart'", TextView.class);
    target.mergeTimeTotal = Utils.findRequiredViewAsType(source, R.id.merge_time_total, "field 'mergeTimeTotal'", TextView.class);
    target.mergeSeek = Utils.findRequiredViewAsType(source, R.id.merge_seekbar, "field 'mergeSeek'", SeekBar.class);
    target.mergeCameraImg = Utils.findRequiredViewAsType(source, R.id.merge_camera_img, "field 'mergeCameraImg'", ImageButton.class);
    target.player_view_mp = Utils.findRequiredViewAsType(source, R.id.player_view_mp, "field 'player_view_mp'", GlPlayerView.class);
    target.preview_parent = Utils.findRequiredViewAsType(source, R.id.preview_parent, "field 'preview_parent'", FrameLayout.class);
    target.renderMask = Utils.findRequiredViewAsType(source, R.id.render_mask, "field 'renderMask'", ImageView.class);
    // Bound as a plain View with no cast, so render_border may be any view class in the layout.
    target.renderBorder = Utils.findRequiredView(source, R.id.render_border, "field 'renderBorder'");
    target.renderGroup = Utils.findRequiredViewAsType(source, R.id.render_group, "field 'renderGroup'", RelativeLayout.class);
    target.mergeTopBar = Utils.findRequiredViewAsType(source, R.id.merge_top_bar, "field 'mergeTopBar'", LinearLayout.class);
    target.mergeBottomBar = Utils.findRequiredViewAsType(source, R.id.merge_bottom_bar, "field 'mergeBottomBar'", LinearLayout.class);
    target.mergeStatusGroup = Utils.findRequiredViewAsType(source, R.id.merge_status_group, "field 'mergeStatusGroup'", RelativeLayout.class);
    target.renderText = Utils.findRequiredViewAsType(source, R.id.render_text, "field 'renderText'", TextView.class);
    target.mergeExportTitle = Utils.findRequiredViewAsType(source, R.id.merge_export_title, "field 'mergeExportTitle'", LinearLayout.class);
    target.renderProgress = Utils.findRequiredViewAsType(source, R.id.render_progress, "field 'renderProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the lines below can still
    // reach the activity.
    MergeActivity target = this.target;
    // Nulling the field first means a second unbind finds null here and throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from holding its views after unbind, including
    // the GlPlayerView and both lists.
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
    target.renderProgress = null;

    // Listeners are removed through the saved views because the target's fields are already null;
    // each saved view is non-null only if the constructor finished.
    viewMergeBack.setOnClickListener(null);
    viewMergeBack = null;
    viewMergeDraft.setOnClickListener(null);
    viewMergeDraft = null;
    viewMergeNext.setOnClickListener(null);
    viewMergeNext = null;
    viewMergeCamera.setOnClickListener(null);
    viewMergeCamera = null;
    viewMergeVideoBtn.setOnClickListener(null);
    viewMergeVideoBtn = null;
    viewMergeTextBtn.setOnClickListener(null);
    viewMergeTextBtn = null;
    viewMergeStatus.setOnClickListener(null);
    viewMergeStatus = null;
  }
}
