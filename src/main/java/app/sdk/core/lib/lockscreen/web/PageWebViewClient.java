package app.sdk.core.lib.lockscreen.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.res.ids.ResId;

/**
 * Keeps web pages in the view (other schemes go to the app that handles them) and shows the
 * loading image while a page loads and the retry text when the page fails.
 */
public class PageWebViewClient extends WebViewClient {
    public final Activity activity;

    public PageWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // nothing handles this link: stay on the page
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        setVisible(ResId.imv_load, true);
        setVisible(ResId.tv_load_fail, false);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        setVisible(ResId.imv_load, false);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            setVisible(ResId.imv_load, false);
            setVisible(ResId.tv_load_fail, true);
        }
    }

    private void setVisible(int id, boolean visible) {
        View v = activity.findViewById(id);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
