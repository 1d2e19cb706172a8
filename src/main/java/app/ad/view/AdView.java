package app.ad.view;

import android.view.ViewGroup;

import com.nx.sdk.coinad.listener.NXADListener;

/**
 * A banner-like ad shown in a container. Implementors answer getWidth() with their channel number.
 */
public interface AdView {
    int getAdType();

    void showIn(ViewGroup container);

    void setAdListener(NXADListener listener);

    void loadAd(String tag);

    void release();

    int getWidth();

    int getHeight();

    default int getChannel() {
        return getWidth();
    }
}
