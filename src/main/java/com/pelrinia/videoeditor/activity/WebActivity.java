/*
 * Shows either a web page or a list fragment, chosen by intent extras in initData. An inputLink
 * extra configures and loads the WebView, while a list_id extra adds a HomeTabFragment into the
 * frame, with an optional title. With neither extra, neither container is made visible here. The
 * back button finishes the screen, and md5 is a static helper that hex-encodes a string's MD5
 * digest.
 */
package com.pelrinia.videoeditor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.utils.ContentView;

import app.mine.HomeTabFragment;
import app.thread.ThreadHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@ContentView(R.layout.activity_web)
public class WebActivity extends BaseActivity {
    @BindView(R.id.web_back)
    ImageButton webBack;
    @BindView(R.id.web_title)
    TextView webTitle;
    @BindView(R.id.web_webview)
    WebView webView;
    @BindView(R.id.web_fragment)
    FrameLayout webFragment;
    @Override
    public void initView() {

    }
    /**
     * These hold the extras read in initData.
     */
    private String inputLink;
    private int listId;
    private String listName;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        if (getIntent().hasExtra("inputLink")) {
            inputLink = getIntent().getStringExtra("inputLink");
            // hasExtra can be true while the value is null. In that case nothing is loaded, and
            // the list_id branch is skipped as well.
            if (inputLink != null) {
                webView.setVisibility(View.VISIBLE);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setAppCacheEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.loadUrl(inputLink);
                // Every navigation inside the page is intercepted and reloaded into this same
                // WebView through the main thread. Returning true tells WebView the app has
                // handled it.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        loadUrlOnUiThread(view, url);
                        return true;
                    }
                });
            }
        } else if (getIntent().hasExtra("list_id")) {
            // A missing list_id falls back to 0. listName may be absent, in which case the title
            // stays hidden.
            listId = getIntent().getIntExtra("list_id", 0);
            listName = getIntent().getStringExtra("list_name");

            webFragment.setVisibility(View.VISIBLE);
            if (listName != null) {
                webTitle.setVisibility(View.VISIBLE);
                webTitle.setText(listName);
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.web_fragment, HomeTabFragment.newInstance(listId, false))
                    .commit();
        }
    }

    @OnClick({R.id.web_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_back: {
                finish();
                break;
            }
        }
    }

    public void loadUrlOnUiThread(WebView webView, String newUrl) {
        ThreadHelper.postToMain(() -> webView.loadUrl(newUrl));
    }

    public static String md5(String string) {
        // Null or empty input returns an empty string without hashing.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String MD5 = "";
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text can hash differently
            // wherever that charset differs.
            byte[] digest = instance.digest(string.getBytes());

            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF turns the signed byte into 0..255, and a single-digit result
                // gets a leading zero so each byte takes two hex characters. For example, byte -1
                // gives ff and byte 10 gives 0a, so the 16-byte digest yields 32 characters.
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    builder.append("0");
                }
                builder.append(str);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return MD5;
        }
    }
}
