package app.ad.loader;

import android.app.Activity;
import android.content.Context;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXRewardADListener;

import app.ad.log.AdLog;
import app.ad.view.RewardAd;

/**
 * Reward video of channel 1 (GDT). This build carries no GDT reward loader, so a load ends on the
 * listener's onError and NXRewardAD moves to the next channel.
 */
public class RewardAdLoader implements RewardAd {
    public Context context;
    public NXRewardADListener listener;

    public RewardAdLoader(Context context) {
        this.context = context;
    }

    @Override
    public int getAdType() {
        return 16;
    }

    @Override
    public void show() {
        AdLog.warn("RewardAdLoader", "no reward video for channel 1");
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void showIn(Activity activity) {
        show();
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setRewardListener(NXRewardADListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(NXADDownloadListener listener) {
    }

    @Override
    public void release() {
        listener = null;
    }
}
