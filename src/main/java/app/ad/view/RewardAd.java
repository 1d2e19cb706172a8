package app.ad.view;

import android.app.Activity;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXRewardADListener;

/**
 * A reward video ad: show() loads it, showIn plays it over an activity.
 */
public interface RewardAd {
    int getAdType();

    void show();

    void showIn(Activity activity);

    boolean isReady();

    void setRewardListener(NXRewardADListener listener);

    void setDownloadListener(NXADDownloadListener listener);

    void release();
}
