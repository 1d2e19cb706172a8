/*
 * Binds views from the cover layout into CoverActivity fields and routes clicks on seven views to
 * the activity's single onClick handler. The constructor looks up each view by id and fails fast
 * if a required view is absent or of the wrong type. It keeps its own references to the clickable
 * views so unbind can detach their listeners. unbind works once: it clears the activity's fields
 * and the listeners, and a second call throws.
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

public class CoverActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  private CoverActivity target;

  /**
   * Clickable views are kept separately from the activity's fields because the share-other view
   * has no field, and unbind needs every one of them to remove its listener.
   */
  private View coverBackView;

  private View coverUiView;

  private View coverLocalView;

  private View coverShareQQView;

  private View coverShareWXView;

  private View coverShareWBView;

  private View coverShareOtherView;

  @UiThread
  public CoverActivity_ViewBinding(final CoverActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    // Throws if the id is missing or the view is not a VideoView; the description string goes into
    // that error.
    target.coverVideo = Utils.findRequiredViewAsType(source, R.id.cover_window, "field 'coverVideo'", VideoView.class);
    // Lookup and cast are split so the same view can be stored both in the activity field and in
    // this binding's listener holder.
    view = Utils.findRequiredView(source, R.id.cover_back, "field 'coverBack' and method 'onClick'");
    target.coverBack = Utils.castView(view, R.id.cover_back, "field 'coverBack'", ImageButton.class);
    coverBackView = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so one burst of
    // taps does not run onClick repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view through, so the shared handler receives which view fired.
        target.onClick(v);
      }
    });
    target.coverUpload = Utils.findRequiredViewAsType(source, R.id.cover_upload, "field 'coverUpload'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cover_ui, "field 'coverUi' and method 'onClick'");
    target.coverUi = Utils.castView(view, R.id.cover_ui, "field 'coverUi'", LinearLayout.class);
    coverUiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cover_local, "field 'coverLocal' and method 'onClick'");
    target.coverLocal = Utils.castView(view, R.id.cover_local, "field 'coverLocal'", TextView.class);
    coverLocalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.coverPostGroup = Utils.findRequiredViewAsType(source, R.id.cover_post_group, "field 'coverPostGroup'", LinearLayout.class);
    target.coverShareGroup = Utils.findRequiredViewAsType(source, R.id.cover_share_group, "field 'coverShareGroup'", LinearLayout.class);
    target.coverPlay = Utils.findRequiredViewAsType(source, R.id.cover_play, "field 'coverPlay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cover_share_qq, "field 'coverShareQQ' and method 'onClick'");
    target.coverShareQQ = Utils.castView(view, R.id.cover_share_qq, "field 'coverShareQQ'", ImageView.class);
    coverShareQQView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cover_share_wx, "field 'coverShareWX' and method 'onClick'");
    target.coverShareWX = Utils.castView(view, R.id.cover_share_wx, "field 'coverShareWX'", ImageView.class);
    coverShareWXView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cover_share_wb, "field 'coverShareWB' and method 'onClick'");
    target.coverShareWB = Utils.castView(view, R.id.cover_share_wb, "field 'coverShareWB'", ImageView.class);
    coverShareWBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only a click handler is bound here and no field, so unbind has no target field to clear for
    // this view.
    view = Utils.findRequiredView(source, R.id.cover_share_other, "method 'onClick'");
    coverShareOtherView = view;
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
    // Copies the target into a local before the field is nulled, so the clears below still reach
    // the activity.
    CoverActivity target = this.target;
    // Reached on a second unbind, because the first call set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.coverVideo = null;
    target.coverBack = null;
    target.coverUpload = null;
    target.coverUi = null;
    target.coverLocal = null;
    target.coverPostGroup = null;
    target.coverShareGroup = null;
    target.coverPlay = null;
    target.coverShareQQ = null;
    target.coverShareWX = null;
    target.coverShareWB = null;

    // Each anonymous listener captures the activity, so leaving listeners attached would keep it
    // reachable from these views.
    coverBackView.setOnClickListener(null);
    coverBackView = null;
    coverUiView.setOnClickListener(null);
    coverUiView = null;
    coverLocalView.setOnClickListener(null);
    coverLocalView = null;
    coverShareQQView.setOnClickListener(null);
    coverShareQQView = null;
    coverShareWXView.setOnClickListener(null);
    coverShareWXView = null;
    coverShareWBView.setOnClickListener(null);
    coverShareWBView = null;
    coverShareOtherView.setOnClickListener(null);
    coverShareOtherView = null;
  }
}
