package app.ad.view;

import android.view.ViewGroup;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXADListener;

/**
 * A feed (express) ad. Implementors answer getCount() with their channel number.
 */
public interface FeedAd {
    int getAdType();

    int getCount();

    void showIn(ViewGroup container);

    void showInList(ViewGroup container, boolean animate);

    void refresh();

    void setAdListener(NXADListener listener);

    void setDownloadListener(NXADDownloadListener listener);

    void loadAd(String tag);

    void release();

    void setMuted(boolean muted);

    long getExpireTime();

    default int getChannel() {
        return getCount();
    }
}
