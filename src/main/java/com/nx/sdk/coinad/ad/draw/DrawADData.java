package com.nx.sdk.coinad.ad.draw;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * One cached draw (full-screen video) ad: its rendered view once known, the ad and its load time.
 */
public class DrawADData {
    public View view;
    public TTNativeExpressAd ad;
    public long time;

    public DrawADData(View view, TTNativeExpressAd ad, long time) {
        this.view = view;
        this.ad = ad;
        this.time = time;
    }
}
