/*
 * Deferred check on SplashActivity that leaves the splash with false unless an ad is showing and
 * no error has occurred.
 */
package com.pelrinia.videoeditor.activity;

/**
 * 超时的闪屏广告
 */
class SplashTimeoutTask implements Runnable {
  final SplashActivity activity;

  SplashTimeoutTask(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.adReady || !activity.adShown) {
      SplashActivity.access$3800(activity, false);
    }
  }
}
