package app.ad.view;

import android.view.ViewGroup;

import com.nx.sdk.coinad.listener.NXADListener;

/**
 * An ad that is loaded first and shown in a container once ready.
 */
public interface InterstitialAd {
    int getAdType();

    void setAdListener(NXADListener listener);

    void loadAd(String tag);

    void show();

    boolean isReady();

    void showIn(ViewGroup container);

    void release();
}
