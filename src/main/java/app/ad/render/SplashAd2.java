package app.ad.render;

import android.app.Activity;
import android.view.ViewGroup;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXSplashADListener;

import app.ad.log.AdLog;
import app.ad.view.SplashAd;

/**
 * Splash of channel 3 (Kuaishou). This build carries no Kuaishou splash loader, so each show ends on
 * the listener's onError and NXSplashAD moves to the next channel.
 */
public class SplashAd2 implements SplashAd {
    public Activity activity;
    public NXSplashADListener listener;
    public int fetchDelay;

    public SplashAd2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getAdType() {
        return 37;
    }

    @Override
    public int getTimeout() {
        return 3;
    }

    @Override
    public void setFetchDelay(int ms) {
        fetchDelay = ms;
    }

    @Override
    public void showIn(ViewGroup container) {
        AdLog.warn("SplashAd2", "no splash for channel 3");
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void setSplashListener(NXSplashADListener listener) {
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
