/*
 * Binds WebActivity's four view fields to its layout and routes taps on the back button through a
 * debouncing listener to onClick. The back button view is kept so unbind can remove its listener
 * after clearing the fields, and unbind fails if called a second time.
 */
package com.pelrinia.videoeditor.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrinia.videoeditor.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  private View viewWebBack;

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    // Throws if web_back is absent from the layout or is not an ImageButton; the text names the
    // field and method in that message.
    view = Utils.findRequiredView(source, R.id.web_back, "field 'webBack' and method 'onClick'");
    target.webBack = Utils.castView(view, R.id.web_back, "field 'webBack'", ImageButton.class);
    viewWebBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.webTitle = Utils.findRequiredViewAsType(source, R.id.web_title, "field 'webTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_webview, "field 'webView'", WebView.class);
    target.webFragment = Utils.findRequiredViewAsType(source, R.id.web_fragment, "field 'webFragment'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // A null target means bindings were already cleared, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webBack = null;
    target.webTitle = null;
    target.webView = null;
    target.webFragment = null;

    // The listener is removed through the retained view, since target.webBack is already null.
    viewWebBack.setOnClickListener(null);
    viewWebBack = null;
  }
}
