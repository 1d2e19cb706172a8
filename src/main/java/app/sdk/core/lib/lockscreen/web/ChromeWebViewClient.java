package app.sdk.core.lib.lockscreen.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.res.ids.ResId;

/**
 * Hides the loading image once the page has fully loaded.
 */
public class ChromeWebViewClient extends WebChromeClient {
    public final Activity activity;

    public ChromeWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        View loading = activity.findViewById(ResId.imv_load);
        if (newProgress >= 100 && loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
