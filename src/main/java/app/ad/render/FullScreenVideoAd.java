package app.ad.render;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsScene;
import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXVideoADListener;
import com.nx.sdk.coinad.manager.ADManager;

import java.util.List;

import app.ad.view.VideoAd;

/**
 * Kuaishou full-screen video (channel 3, type 35). load() requests it; playIn plays it at once
 * when loaded, else as soon as FullScreenLoadListener has it.
 */
public class FullScreenVideoAd implements VideoAd {
    public Context context;
    public NXVideoADListener listener;
    public KsFullScreenVideoAd ksAd;
    public boolean loaded = false;
    public boolean showWhenLoaded = false;
    public Activity container;

    public FullScreenVideoAd(Context context) {
        this.context = context;
    }

    public static String getTag() {
        return "h";
    }

    public static boolean setAdLoaded(FullScreenVideoAd ad, boolean loaded) {
        ad.loaded = loaded;
        return loaded;
    }

    @Override
    public int getAdType() {
        return 35;
    }

    @Override
    public void load() {
        List<String> ids = ADManager.getInstance(context).getAdID(3, 35);
        if (!ADManager.getInstance(context).isChannelEnabled(3) || ids.isEmpty()) {
            if (listener != null) {
                listener.onLoadFail();
                listener.onError();
            }
            return;
        }
        KsScene scene = new KsScene.Builder(Long.parseLong(ids.get(0))).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new FullScreenLoadListener(this));
    }

    @Override
    public void playIn(Activity activity) {
        container = activity;
        if (loaded) {
            show(activity);
        } else {
            showWhenLoaded = true;
        }
    }

    public void show(Activity activity) {
        showWhenLoaded = false;
        ksAd.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener(this));
        ksAd.showFullScreenVideoAd(activity);
    }

    @Override
    public void setVideoListener(NXVideoADListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(NXADDownloadListener listener) {
    }

    @Override
    public void release() {
        ksAd = null;
        loaded = false;
        container = null;
    }

    @Override
    public int getDuration() {
        return 3;
    }
}
