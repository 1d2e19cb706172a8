package sdk.ad.internal.core.loader;

import android.app.Activity;
import android.content.Context;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

import app.ad.view.FullScreenAd;

/**
 * GDT interstitial (channel 1, type 14). initWith loads it over an activity; show() shows it at
 * once when loaded, else as soon as it arrives.
 */
public class LoaderInterstitialAd implements FullScreenAd {
    public Context context;
    public NXADListener listener;
    public UnifiedInterstitialAD interstitialAD;
    public Activity activity;
    public boolean loaded = false;
    public boolean showPending = false;

    public LoaderInterstitialAd(Context context) {
        this.context = context;
    }

    @Override
    public void show(Activity activity) {
        this.activity = activity;
        if (loaded) {
            interstitialAD.show(activity);
        } else {
            showPending = true;
            initWith(activity);
        }
    }

    @Override
    public void initWith(Context context) {
        List<String> ids = ADManager.getInstance(this.context).getAdID(1, 14);
        if (!ADManager.getInstance(this.context).isChannelEnabled(1) || ids.isEmpty() || !(context instanceof Activity)) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
        loaded = false;
        interstitialAD = new UnifiedInterstitialAD((Activity) context, ids.get(0), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                loaded = true;
                if (listener != null) {
                    listener.onLoadSuccess();
                }
                if (showPending) {
                    showPending = false;
                    interstitialAD.show(activity);
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError error) {
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        interstitialAD.loadAD();
    }

    @Override
    public void setAdListener(NXADListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(NXADDownloadListener listener) {
    }

    @Override
    public void release() {
        if (interstitialAD != null) {
            interstitialAD.destroy();
            interstitialAD = null;
        }
        loaded = false;
        activity = null;
    }

    @Override
    public int getStatus() {
        return 1;
    }

    @Override
    public int getAdType() {
        return 14;
    }
}
