package com.nx.sdk.coinad.listener;

/**
 * Events of a splash ad.
 */
public interface NXSplashADListener {
    void onAdShow();

    void onAdSkip();

    void onAdClicked();

    void onError();

    void onAdClose();

    void onAdTimeOver();

    void onSplashAdLoad();

    void onTimeout();
}
