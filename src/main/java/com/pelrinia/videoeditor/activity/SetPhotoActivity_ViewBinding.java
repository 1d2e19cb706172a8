/*
 * Ties SetPhotoActivity's fields to views in the given layout, including the ClipViewLayout crop
 * view, and routes clicks on the back button to its onClick. Only the back button gets a listener
 * here, because the activity's own touch listener handles the done button. unbind clears the
 * fields and that listener, and throws on a second call.
 */
package com.pelrinia.videoeditor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.view.ClipViewLayout;

public class SetPhotoActivity_ViewBinding implements Unbinder {
  private SetPhotoActivity target;

  /**
   * Kept so unbind can remove the back button's listener.
   */
  private View setphotoBackView;

  @UiThread
  public SetPhotoActivity_ViewBinding(final SetPhotoActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source, or in castView if the view has another type.
    view = Utils.findRequiredView(source, R.id.setPhoto_back, "field 'setphotoBack' and method 'onClick'");
    target.setphotoBack = Utils.castView(view, R.id.setPhoto_back, "field 'setphotoBack'", ImageButton.class);
    setphotoBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.setphotoTitle = Utils.findRequiredViewAsType(source, R.id.setPhoto_title, "field 'setphotoTitle'", TextView.class);
    target.setphotoView = Utils.findRequiredViewAsType(source, R.id.setphoto_view, "field 'setphotoView'", RelativeLayout.class);
    // Found by id and cast to ClipViewLayout, so a layout with another view type here fails at
    // bind time.
    target.setphotoImg = Utils.findRequiredViewAsType(source, R.id.setphoto_img, "field 'setphotoImg'", ClipViewLayout.class);
    target.setphotoDone = Utils.findRequiredViewAsType(source, R.id.setphoto_done, "field 'setphotoDone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPhotoActivity target = this.target;
    // target doubles as the bound flag, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setphotoBack = null;
    target.setphotoTitle = null;
    target.setphotoView = null;
    target.setphotoImg = null;
    target.setphotoDone = null;

    setphotoBackView.setOnClickListener(null);
    setphotoBackView = null;
  }
}
