package app.ad.loader;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXSplashADListener;

import app.ad.log.AdLog;
import app.ad.view.SplashAd;

/**
 * Splash of channel 1 (GDT). This build carries no GDT splash loader, so each show ends on
 * the listener's onError and NXSplashAD moves to the next channel.
 */
public class SplashLoader implements SplashAd {
    public Activity activity;
    public NXSplashADListener listener;
    public int fetchDelay;

    public SplashLoader(Activity activity, TextView skipView, int timeout) {
        this.fetchDelay = timeout;
        this.activity = activity;
    }

    @Override
    public int getAdType() {
        return 17;
    }

    @Override
    public int getTimeout() {
        return 1;
    }

    @Override
    public void setFetchDelay(int ms) {
        fetchDelay = ms;
    }

    @Override
    public void showIn(ViewGroup container) {
        AdLog.warn("SplashLoader", "no splash for channel 1");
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
