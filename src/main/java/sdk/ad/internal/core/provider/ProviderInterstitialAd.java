package sdk.ad.internal.core.provider;

import android.app.Activity;
import android.content.Context;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXADListener;

import app.ad.log.AdLog;
import app.ad.view.FullScreenAd;

/**
 * Interstitial of channel 2 (Baidu). This build carries no Baidu interstitial loader, so a load
 * ends on the listener's onError and NXInterstitialNativeAD moves to the next channel.
 */
public class ProviderInterstitialAd implements FullScreenAd {
    public Context context;
    public NXADListener listener;

    public ProviderInterstitialAd(Context context) {
        this.context = context;
    }

    @Override
    public void show(Activity activity) {
        initWith(activity);
    }

    @Override
    public void initWith(Context context) {
        AdLog.warn("ProviderInterstitialAd", "no interstitial for channel 2");
        if (listener != null) {
            listener.onError();
        }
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
        listener = null;
    }

    @Override
    public int getStatus() {
        return 2;
    }

    @Override
    public int getAdType() {
        return 24;
    }
}
