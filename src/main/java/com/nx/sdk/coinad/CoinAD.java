package com.nx.sdk.coinad;

import android.app.Application;

import com.nx.sdk.coinad.activity.ActivityMonitor;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.report.ADReport;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;

import sdk.ad.internal.core.config.AdConfigHolder;

/**
 * Entry of the ad layer: set up once from the Application.
 */
public class CoinAD {
    private static CoinAD sInstance;

    public Application mApplication;
    public String mUmengKey;
    /** Height in px of the banner shown last. */
    public int mBannerHeight;

    public CoinAD(Application application) {
        mApplication = application;
    }

    public static synchronized void init(Application application) {
        if (sInstance != null) {
            return;
        }
        sInstance = new CoinAD(application);
        application.registerActivityLifecycleCallbacks(ActivityMonitor.getInstance());
        ADManager.getInstance(application);
        ADReport.reportStart(application);
    }

    public static CoinAD getInstance() {
        return sInstance;
    }

    public void initUM(String appKey) {
        mUmengKey = appKey;
        UMConfigure.init(mApplication, appKey, "CoinAD", UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * Whether ads of this place and channel get a close button of their own: set per pair as
     * "close_<place>_<channel>": true in the ad config.
     */
    public boolean needShowClose(String place, int channel) {
        JSONObject config = AdConfigHolder.getInstance(mApplication).config;
        return config != null && config.optBoolean("close_" + place + "_" + channel, false);
    }
}
