package app.ad.view;

import android.view.ViewGroup;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXSplashADListener;

/**
 * A splash ad shown in a container.
 */
public interface SplashAd {
    int getAdType();

    int getTimeout();

    void setFetchDelay(int ms);

    void showIn(ViewGroup container);

    void setSplashListener(NXSplashADListener listener);

    void setDownloadListener(NXADDownloadListener listener);

    void release();
}
