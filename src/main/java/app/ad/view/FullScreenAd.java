package app.ad.view;

import android.app.Activity;
import android.content.Context;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXADListener;

/**
 * An interstitial shown over an activity. Implementors answer getStatus() with their channel number.
 */
public interface FullScreenAd {
    void show(Activity activity);

    void initWith(Context context);

    void setAdListener(NXADListener listener);

    void setDownloadListener(NXADDownloadListener listener);

    void release();

    int getStatus();

    int getAdType();

    default int getChannel() {
        return getStatus();
    }
}
