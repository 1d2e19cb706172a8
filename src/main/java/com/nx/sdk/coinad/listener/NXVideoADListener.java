package com.nx.sdk.coinad.listener;

/**
 * Events of a full-screen video ad.
 */
public interface NXVideoADListener {
    void onError();

    void onLoadSuccess();

    void onLoadFail();

    void onAdShow();

    void onAdClicked();

    void onVideoComplele();

    void onAdClosed();

    void onVideoBarClicked();

    void onVideoSkip();
}
