package app.ad.render;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXRewardADListener;
import com.nx.sdk.coinad.manager.ADManager;

import java.util.List;

import app.ad.view.RewardAd;

/**
 * Kuaishou reward video (channel 3, type 36). show() requests it (RewardLoadListener keeps it);
 * showIn plays a loaded one.
 */
public class RewardVideoAd2 implements RewardAd {
    public Context context;
    public NXRewardADListener listener;
    public KsRewardVideoAd ksAd;
    public boolean loaded = false;

    public RewardVideoAd2(Context context) {
        this.context = context;
    }

    public static boolean setAdLoaded(RewardVideoAd2 ad, boolean loaded) {
        ad.loaded = loaded;
        return loaded;
    }

    @Override
    public int getAdType() {
        return 36;
    }

    @Override
    public void show() {
        List<String> ids = ADManager.getInstance(context).getAdID(3, 36);
        if (!ADManager.getInstance(context).isChannelEnabled(3) || ids.isEmpty()) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        KsScene scene = new KsScene.Builder(Long.parseLong(ids.get(0))).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new RewardLoadListener(this));
    }

    @Override
    public void showIn(Activity activity) {
        if (!loaded) {
            show();
            return;
        }
        ksAd.setRewardAdInteractionListener(new RewardInteractionListener(this));
        ksAd.showRewardVideoAd(activity);
    }

    @Override
    public boolean isReady() {
        return loaded;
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
        ksAd = null;
        loaded = false;
    }
}
