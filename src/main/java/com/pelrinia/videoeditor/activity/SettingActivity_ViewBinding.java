/*
 * Connects SettingActivity's annotated fields and click handler to the views in its layout. The
 * constructor looks up each id under source, casts the view to the field's type and stores it on
 * the activity. The six clickable views also get a listener that forwards to onClick, and they are
 * kept in the view fields so unbind can detach them. unbind clears every field and listener and
 * may run only once.
 */
package com.pelrinia.videoeditor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrinia.videoeditor.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared marker.
   */
  private SettingActivity target;

  /**
   * Clickable views are kept here only so unbind can remove their listeners after the activity's
   * own fields have been nulled.
   */
  private View viewIvBack;

  private View viewClean;

  private View viewTermOfUse;

  private View viewPrivacyPolicy;

  private View viewSetLogOut;

  private View viewSetAdConfig;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent, and castView throws
    // when the view has another type. The quoted text names the field and method for that message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageButton.class);
    viewIvBack = view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession, then calls
    // doClick, which hands the view to onClick, where its id picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that have no click handler are found and cast in a single step.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.cache = Utils.findRequiredViewAsType(source, R.id.cache, "field 'cache'", TextView.class);
    target.cacheSize = Utils.findRequiredViewAsType(source, R.id.cache_size, "field 'cacheSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clean, "field 'clean' and method 'onClick'");
    target.clean = Utils.castView(view, R.id.clean, "field 'clean'", TextView.class);
    viewClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", TextView.class);
    view = Utils.findRequiredView(source, R.id.term_of_use, "field 'termOfUse' and method 'onClick'");
    target.termOfUse = Utils.castView(view, R.id.term_of_use, "field 'termOfUse'", TextView.class);
    viewTermOfUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_Policy, "field 'privacyPolicy' and method 'onClick'");
    target.privacyPolicy = Utils.castView(view, R.id.privacy_Policy, "field 'privacyPolicy'", TextView.class);
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.versionNumber = Utils.findRequiredViewAsType(source, R.id.version_number, "field 'versionNumber'", TextView.class);
    target.setLogOutView = Utils.findRequiredViewAsType(source, R.id.set_log_out_view, "field 'setLogOutView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.set_log_out, "field 'setLogOut' and method 'onClick'");
    target.setLogOut = Utils.castView(view, R.id.set_log_out, "field 'setLogOut'", TextView.class);
    viewSetLogOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.setUid = Utils.findRequiredViewAsType(source, R.id.set_uid, "field 'setUid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.set_ad_config, "field 'setAdConfig' and method 'onClick'");
    target.setAdConfig = Utils.castView(view, R.id.set_ad_config, "field 'setAdConfig'", Button.class);
    viewSetAdConfig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind fails fast instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so even if a later step throws, unbind cannot run
    // twice.
    this.target = null;

    target.ivBack = null;
    target.title = null;
    target.cache = null;
    target.cacheSize = null;
    target.clean = null;
    target.about = null;
    target.termOfUse = null;
    target.privacyPolicy = null;
    target.version = null;
    target.versionNumber = null;
    target.setLogOutView = null;
    target.setLogOut = null;
    target.setUid = null;
    target.setAdConfig = null;

    // Listeners are removed through the retained views, because the activity's own fields are
    // already null at this point.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewClean.setOnClickListener(null);
    viewClean = null;
    viewTermOfUse.setOnClickListener(null);
    viewTermOfUse = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
    viewSetLogOut.setOnClickListener(null);
    viewSetLogOut = null;
    viewSetAdConfig.setOnClickListener(null);
    viewSetAdConfig = null;
  }
}
