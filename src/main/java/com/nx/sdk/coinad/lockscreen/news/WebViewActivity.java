/*
 * Shows a web page over the lock screen in a full-screen window, with a back control and a
 * tap-to-retry failure text, and reports a "show" stat once it is created. onCreate sets the
 * window flags first, then inflates the layout, reads the "url" extra, wires the WebView to the
 * scroll, page and chrome helpers (each given this activity), and loads the page. onPause cancels
 * everything queued on handler and releases wakeLock only when wakeLockHeld says it is held; this
 * class never assigns either field.
 */
package com.nx.sdk.coinad.lockscreen.news;

import app.lockscreen.info.Logger;
import app.sdk.core.lib.lockscreen.web.ChromeWebViewClient;
import app.sdk.core.lib.lockscreen.web.PageWebViewClient;
import app.sdk.core.lib.lockscreen.web.ScrollableWebView;
import app.sdk.core.lib.lockscreen.web.WebScrollListener;
import app.helper.SystemHelper;
import app.res.ids.AnimIds;
import res.sdk.lock.ids.LayoutRes;
import app.res.ids.ResId;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Read once from the launching intent in onCreate; it stays null when there is no intent or no
     * "url" extra.
     */
    public String url;
    public ScrollableWebView webView;
    public PowerManager.WakeLock wakeLock;
    /**
     * Guards release so onPause releases wakeLock at most once; it is cleared only after release
     * succeeds.
     */
    public boolean wakeLockHeld;
    public ImageView loadImageView;
    public TextView loadFailView;
    /**
     * Bound to the looper of the thread that builds the activity, which is the main thread;
     * onPause drops all of its pending callbacks and messages.
     */
    public Handler handler = new Handler();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no window background, nothing is drawn behind the inflated layout.
        if  (getWindow() != null) {
            getWindow().setBackgroundDrawable(null);
        }

        Window window = getWindow();
        if(window!=null) {
            // These flags let the window lift a non-secure keyguard and lay out over the full
            // screen area.
            window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN );
            // API 28 and later use setShowWhenLocked; older releases need the
            // FLAG_SHOW_WHEN_LOCKED window flag for the same effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setShowWhenLocked(true);
            } else {
                //noinspection deprecation
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            // Content is laid out under the status bar, and the status bar is made transparent
            // below, so the page shows through it.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
                window.setStatusBarColor(Color.TRANSPARENT);

            // The attributes are changed on a copy and only take effect through setAttributes.
            WindowManager.LayoutParams p = window.getAttributes();
            p.format = PixelFormat.TRANSLUCENT;

            p.type = WindowManager.LayoutParams.TYPE_PHONE;
            window.setAttributes(p);
        }

        // From API 23 on, dark status bar icons are requested so they stay visible on a light
        // page; the visibility is rewritten only when the flag was not already set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (decor.getSystemUiVisibility() != ui) {
                    decor.setSystemUiVisibility(ui);
                }
            }
        }

        final PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(LayoutRes.nx_lockscreen_activity_webview);

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }

        loadImageView = findViewById(ResId.imv_load);
        loadFailView = findViewById(ResId.tv_load_fail);
        // A tap on the failure text reloads the current page through onClick.
        loadFailView.setOnClickListener(this);

        findViewById(ResId.back).setOnClickListener(this);
        TextView title = findViewById(ResId.tv_title);
        webView = findViewById(ResId.webview);
        webView.setOnScrollChangeListener(new WebScrollListener(this));
        // The page client and chrome client get this activity, so they can drive loadImageView and
        // loadFailView.
        webView.setWebViewClient(new PageWebViewClient(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        // Mixed content mode is set only above API 21.
        if (Build.VERSION.SDK_INT > 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setBlockNetworkImage(false);
        webView.setWebChromeClient(new ChromeWebViewClient(this));
        webView.loadUrl(url);

        // The stat carries only page "lc_news_detail", because source is null and the "source" key
        // is skipped; a JSON error is logged and does not stop the activity.
        try {
            JSONObject object = new JSONObject();
            object.put("page", "lc_news_detail");
            String source = null;
            if (!TextUtils.isEmpty(source)) {
                object.put("source", source);
            }
            SystemHelper.reportStats("show", object);
        } catch (JSONException e) {
            Logger.debug("lock_StatsReportHelper", e.getMessage());
        }

    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before finish so the caller receives it; the slide animation is applied
        // right after finish.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(AnimIds.nx_lockscreen_push_left_in, AnimIds.nx_lockscreen_push_right_out);
    }

    @Override
    public void onClick(View view) {
        // The back control and the failure text share this listener; any other view is ignored.
        if (view.getId() == ResId.back) {
            onBackPressed();
        } else if (view.getId() == ResId.tv_load_fail) {
            webView.reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        // A failure during release is printed, and wakeLockHeld then stays true.
        if (wakeLock != null && wakeLockHeld) {
            try {
                wakeLock.release();
                wakeLockHeld = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
