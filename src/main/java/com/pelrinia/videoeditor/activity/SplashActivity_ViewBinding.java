/*
 * Finds the splash ad container, text and mask views in the layout, assigns them to
 * SplashActivity's fields, and clears them on unbind; no click listeners are attached.
 * findRequiredView throws if an id is missing, and unbind throws if called twice.
 */
package com.pelrinia.videoeditor.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrinia.videoeditor.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.splashADView = Utils.findRequiredViewAsType(source, R.id.splash_ad, "field 'splashADView'", ViewGroup.class);
    target.splashText = Utils.findRequiredViewAsType(source, R.id.splash_text, "field 'splashText'", TextView.class);
    // splashMask needs no cast because its field is a plain View.
    target.splashMask = Utils.findRequiredView(source, R.id.splash_mask, "field 'splashMask'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a repeated unbind hits the check above.
    this.target = null;

    target.splashADView = null;
    target.splashText = null;
    target.splashMask = null;
  }
}
