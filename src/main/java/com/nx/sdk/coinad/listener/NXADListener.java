package com.nx.sdk.coinad.listener;

/**
 * Events of an ad that is shown in a view (express, banner, interstitial).
 */
public interface NXADListener {
    void onADReady();

    void onAdShow();

    void onLoadFail();

    void onLoadSuccess();

    void onAdClicked();

    void onError();

    void onAdClosed();
}
