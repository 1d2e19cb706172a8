/*
 * Reacts to splash-ad lifecycle events by reading and writing flags and views shared with
 * SplashActivity. The load, show and click events each build a type label from the ad's channel
 * and send two tracking events. The show event also sets adShown and fades the mask. Time-over,
 * skip, close and timeout all make the same call on SplashActivity with false, while an error only
 * sets adReady, which SplashTimeoutTask checks when it runs.
 */
package com.pelrinia.videoeditor.activity;

import android.util.Log;
import android.view.View;

import com.pelrinia.videoeditor.utils.AppUtils;
import com.nx.sdk.coinad.listener.NXSplashADListener;

import java.util.HashMap;

/**
 * 闪屏广告监听器
 */
class SplashAdListener implements NXSplashADListener {
  final SplashActivity activity;

  SplashAdListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSplashAdLoad() {
    if (activity.splashAd != null) {
      HashMap<String, Object> maps = new HashMap<>();
      // Channels 0, 1 and 2 each get their own "type" label; any other channel sends the tracking
      // events with an empty map.
      switch (activity.splashAd.getChannel()) {
        case 0:
          maps.put("type", "CSJ");
          break;
        case 1:
          maps.put("type", "YLH");
          break;
        case 2:
          maps.put("type", "BQT");
          break;
      }
      // Only channel 1 shows splashText and raises it above the ad; every other channel hides it.
      if (activity.splashAd.getChannel() == 1) {
        activity.splashText.setVisibility(View.VISIBLE);
        activity.splashText.bringToFront();
      } else {
        activity.splashText.setVisibility(View.GONE);
      }
      AppUtils.trackEvent(maps, "ad_All_pull");
      AppUtils.trackEvent(maps, "ad_OpenScreen_pull");
    }
  }

  @Override
  public void onAdTimeOver() {
    SplashActivity.access$3800(activity, false);
  }

  @Override
  public void onAdSkip() {
    SplashActivity.access$3800(activity, false);
  }

  @Override
  public void onAdShow() {
    // adShown keeps SplashTimeoutTask from leaving the splash while the ad is on screen, unless an
    // error has set adReady.
    activity.adShown = true;
    // Fades the mask over 2000 ms so the ad underneath becomes visible.
    activity.fadeView(activity.splashMask, 2000);
    if (activity.splashAd != null) {
      HashMap<String, Object> maps = new HashMap<>();
      switch (activity.splashAd.getChannel()) {
        case 0:
          maps.put("type", "CSJ");
          break;
        case 1:
          maps.put("type", "YLH");
          break;
        case 2:
          maps.put("type", "BQT");
          break;
      }
      AppUtils.trackEvent(maps, "ad_All_show");
      AppUtils.trackEvent(maps, "ad_OpenScreen_show");
      if (activity.splashAd.getChannel() == 1) {
        Log.d(activity.className, "splashText onAdShow: 展示");
        activity.splashText.setVisibility(View.VISIBLE);
        activity.splashText.bringToFront();
      } else {
        Log.d(activity.className, "splashText onAdShow: 不展示," + activity.splashAd.getChannel());
        activity.splashText.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onAdClicked() {
    // The flag is set before the null check, so a click is recorded even when there is no splashAd
    // to take a channel from.
    activity.resumeJumpPending = true;
    if (activity.splashAd != null) {
      HashMap<String, Object> maps = new HashMap<>();
      switch (activity.splashAd.getChannel()) {
        case 0:
          maps.put("type", "CSJ");
          break;
        case 1:
          maps.put("type", "YLH");
          break;
        case 2:
          maps.put("type", "BQT");
          break;
      }
      AppUtils.trackEvent(maps, "ad_All_click");
      AppUtils.trackEvent(maps, "ad_OpenScreen_click");
    }
  }

  @Override
  public void onAdClose() {
    SplashActivity.access$3800(activity, false);
  }

  @Override
  public void onTimeout() {
    SplashActivity.access$3800(activity, false);
  }

  @Override
  public void onError() {
    // An error does not leave the splash at once; setting adReady makes SplashTimeoutTask leave
    // when it runs.
    activity.adReady = true;
  }
}
