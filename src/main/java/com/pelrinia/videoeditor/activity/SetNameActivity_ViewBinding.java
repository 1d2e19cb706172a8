/*
 * Ties SetNameActivity's fields to views in the given layout and sends clicks on the back button
 * to its onClick. The edit box and done button are only looked up, because the activity attaches
 * their listeners itself. unbind clears the fields and the back listener, and throws if called
 * again.
 */
package com.pelrinia.videoeditor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrinia.videoeditor.R;

public class SetNameActivity_ViewBinding implements Unbinder {
  private SetNameActivity target;

  /**
   * Held so unbind can detach the back button's click listener.
   */
  private View setnameBackView;

  @UiThread
  public SetNameActivity_ViewBinding(final SetNameActivity target, View source) {
    this.target = target;

    View view;
    // Throws if source lacks the id; the string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.setname_back, "field 'nameBack' and method 'onClick'");
    target.nameBack = Utils.castView(view, R.id.setname_back, "field 'nameBack'", ImageButton.class);
    setnameBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.nameTitle = Utils.findRequiredViewAsType(source, R.id.setname_title, "field 'nameTitle'", TextView.class);
    target.nameContent = Utils.findRequiredViewAsType(source, R.id.setname_content, "field 'nameContent'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.setname_text, "field 'nameText'", EditText.class);
    target.nameDone = Utils.findRequiredViewAsType(source, R.id.setname_done, "field 'nameDone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetNameActivity target = this.target;
    // A second unbind throws here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameBack = null;
    target.nameTitle = null;
    target.nameContent = null;
    target.nameText = null;
    target.nameDone = null;

    setnameBackView.setOnClickListener(null);
    setnameBackView = null;
  }
}
