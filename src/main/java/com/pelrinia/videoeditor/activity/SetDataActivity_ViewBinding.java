/*
 * Ties SetDataActivity's annotated fields to views in the given layout and routes clicks on its
 * five clickable views to its onClick. The constructor looks up each id in source and fails when
 * one is missing or has the wrong type. It keeps the clickable views so unbind can detach their
 * listeners. unbind clears the activity's fields and those listeners, and a second call throws.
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
import com.shehuan.niv.NiceImageView;

public class SetDataActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that null marks the binding as cleared.
   */
  private SetDataActivity target;

  /**
   * This view and the four below are kept only so unbind can remove the listeners set on them.
   */
  private View setdataBackView;

  private View avatarImgView;

  private View avatarBtnView;

  private View nameTextView;

  private View nameBtnView;

  @UiThread
  public SetDataActivity_ViewBinding(final SetDataActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks the id; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.setdata_back, "field 'setdataBack' and method 'onClick'");
    target.setdataBack = Utils.castView(view, R.id.setdata_back, "field 'setdataBack'", ImageButton.class);
    setdataBackView = view;
    // With ButterKnife's debouncing listener, a second click that arrives before the reset posted
    // after the first is dropped, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a click binding are found and cast in one call.
    target.setdataTitle = Utils.findRequiredViewAsType(source, R.id.setdata_title, "field 'setdataTitle'", TextView.class);
    target.avatarTitle = Utils.findRequiredViewAsType(source, R.id.avatar_title, "field 'avatarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.avatar_img, "field 'avatarImg' and method 'onClick'");
    target.avatarImg = Utils.castView(view, R.id.avatar_img, "field 'avatarImg'", NiceImageView.class);
    avatarImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_btn, "field 'avatarBtn' and method 'onClick'");
    target.avatarBtn = Utils.castView(view, R.id.avatar_btn, "field 'avatarBtn'", ImageButton.class);
    avatarBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.nameTitle = Utils.findRequiredViewAsType(source, R.id.name_title, "field 'nameTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.name_text, "field 'nameText' and method 'onClick'");
    target.nameText = Utils.castView(view, R.id.name_text, "field 'nameText'", TextView.class);
    nameTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.name_btn, "field 'nameBtn' and method 'onClick'");
    target.nameBtn = Utils.castView(view, R.id.name_btn, "field 'nameBtn'", ImageButton.class);
    nameBtnView = view;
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
    SetDataActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setdataBack = null;
    target.setdataTitle = null;
    target.avatarTitle = null;
    target.avatarImg = null;
    target.avatarBtn = null;
    target.nameTitle = null;
    target.nameText = null;
    target.nameBtn = null;

    // Removing the listeners stops clicks from reaching an activity whose fields are now null.
    setdataBackView.setOnClickListener(null);
    setdataBackView = null;
    avatarImgView.setOnClickListener(null);
    avatarImgView = null;
    avatarBtnView.setOnClickListener(null);
    avatarBtnView = null;
    nameTextView.setOnClickListener(null);
    nameTextView = null;
    nameBtnView.setOnClickListener(null);
    nameBtnView = null;
  }
}
