package com.nx.sdk.coinad.listener;

/**
 * Events of a reward video ad: the video events plus the reward and a playback error.
 */
public interface NXRewardADListener extends NXVideoADListener {
    void onReward();

    void onVideoError();
}
