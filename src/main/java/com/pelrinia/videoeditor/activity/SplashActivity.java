/*
 * Runs the launch screen. initView either shows a splash ad sized to its container and arms a
 * timeout task, or waits and then moves on to the guide screen. jumpToNext picks GuideActivity or
 * MainActivity and finishes this screen, but does nothing once back has been pressed or while
 * resumeJumpPending is set; onResume clears that flag and makes the jump to MainActivity. initData
 * meanwhile fills in the phone area code and reads two server settings into ApiConfig.
 */
package com.pelrinia.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.base.MyApplication;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.AppPreferences;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.utils.StatusBarUtils;
import com.nx.sdk.coinad.ad.NXSplashAD;
import com.nx.sdk.coinad.keep.KeepManager;

import app.config.ApiConfig;
import app.thread.ThreadHelper;

import org.json.JSONException;
import org.json.JSONObject;

//开屏页面
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
    @BindView(R.id.splash_ad)
    ViewGroup splashADView;
    @BindView(R.id.splash_text)
    TextView splashText;
    @BindView(R.id.splash_mask)
    View splashMask;
    /**
     * Created only on the ad path; finish and onDestroy drop the reference.
     */
    NXSplashAD splashAd;
    /**
     * Kept so fadeView can cancel a running fade before starting the next one.
     */
    private AlphaAnimation fadeAnimation = null;

    //按返回键后不再跳转
    private boolean jumpAllowed = true;

    /**
     * If this is already true when the posted setup runs, the ad is built but not shown.
     */
    boolean adShown = false;
    boolean adReady = false;
    /**
     * While true, jumpToNext refuses to move on. onResume clears it before making its own call, so
     * that call goes through.
     */
    boolean resumeJumpPending = false;

    /**
     * Gives other classes in the package a way to call the private jumpToNext.
     */
    static void access$3800(SplashActivity activity, boolean isFirst) {
        activity.jumpToNext(isFirst);
    }

    @Override
    public void finish() {
        super.finish();
        if (splashAd != null) {
            Log.d(className, "splash_ad finish: ");
            splashAd = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashAd != null) {
            splashAd = null;
            Log.d(className, "splash_ad onDestroy: ");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            jumpAllowed = false;
            // Returning true consumes the key, so the default back handling does not run on top of
            // finish.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeJumpPending) {
            resumeJumpPending = false;
            jumpToNext(false);
        }
    }

    //初始化View
    @Override
    public void initView() {
        StatusBarUtils.setTransparentStatusBar(this);
        if (AppPreferences.getInstance().isClickCreateNowStatus()) {
            // Posted so the container has been laid out and getWidth and getHeight report its real
            // size; a call made straight from initView could still see 0.
            splashADView.post(() -> {
                splashAd = new NXSplashAD(this, splashText, 5000, splashADView.getWidth(), splashADView.getHeight());
                splashAd.setADListener(new SplashAdListener(this));

                KeepManager.getInstance(SplashActivity.this).initSyncAccount(SplashActivity.this);
                if (!adShown) {
                    Log.d(className, "splash_ad initView: show");
                    splashAd.show(splashADView);
                }

                // The timeout task is scheduled whether or not the ad was shown.
                ThreadHelper.postToMainDelayed(new SplashTimeoutTask(this), 3000);
            });
        } else {
            // Without the ad path, the screen waits 3000, the same delay as the timeout, and
            // always continues to GuideActivity.
            ThreadHelper.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToNext(true);
                }
            }, 3000);
        }
    }

    //初始化数据、监听器等
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        String country = AppPreferences.getInstance().getCountry();
        // The country is fetched only when none is stored and the network is up. With no network,
        // phoneAreaCode is left untouched here.
        if (country.isEmpty()) {
            if (AppUtils.isNetworkAvailable(this)) {
                ApiClient.fetchCountryCode(new ApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        MyApplication.phoneAreaCode = AppUtils.getPhoneAreaCode(SplashActivity.this, response);
                        AppPreferences.getInstance().setCountry(MyApplication.phoneAreaCode);
                    }

                    @Override
                    public void onFailure2(Exception e) {
                        LogUtils.logDebug(className, "initData: " + e.toString());
                    }
                });
            }
        } else {
            MyApplication.phoneAreaCode = country;
        }

        ApiClient.getProfile(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The settings arrive as a JSON string under data, which is parsed a second
                    // time. A missing or mistyped key throws JSONException and skips everything
                    // after it, so a missing adSeatInterval still leaves backKeyCode set.
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    JSONObject rootO = new JSONObject(data);
                    ApiConfig.backKeyCode = rootO.getInt("firstAdSeat");
                    if (ApiConfig.backKeyCode < 0) {
                        ApiConfig.enableCache = false;
                    }
                    ApiConfig.maxSelectCount = rootO.getInt("adSeatInterval");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure2(Exception e) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void jumpToNext(boolean isFirst) {
        // If back was pressed, jumpAllowed is false and nothing starts. If resumeJumpPending is
        // true, nothing starts until onResume clears it.
        if (jumpAllowed && !resumeJumpPending) {
            if (isFirst) {
                startActivity(new Intent(this, GuideActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    final void fadeView(View view, int duration) {
        // A null view or a negative duration is ignored. A duration of 0 still applies the fade,
        // and setFillAfter keeps the view at alpha 0 once it ends.
        if (view == null || duration < 0) {
            return;
        }
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
        fadeAnimation = new AlphaAnimation(1f, 0f);
        fadeAnimation.setDuration(duration);
        fadeAnimation.setFillAfter(true);
        view.startAnimation(fadeAnimation);
    }
}
