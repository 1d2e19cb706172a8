package app.ad.view;

import android.app.Activity;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXVideoADListener;

/**
 * A full-screen video ad: load() requests it, playIn plays it. Implementors answer getDuration()
 * with their channel number.
 */
public interface VideoAd {
    int getAdType();

    void load();

    void playIn(Activity activity);

    void setVideoListener(NXVideoADListener listener);

    void setDownloadListener(NXADDownloadListener listener);

    void release();

    int getDuration();

    default int getChannel() {
        return getDuration();
    }
}
