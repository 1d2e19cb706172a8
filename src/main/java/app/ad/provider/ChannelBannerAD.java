package app.ad.provider;

import android.content.Context;
import android.view.ViewGroup;

import com.nx.sdk.coinad.listener.NXADListener;

import app.ad.log.AdLog;
import app.ad.view.AdView;

/**
 * Banner of channel 2 (Baidu). This build carries no Baidu banner loader, so every show ends on
 * the listener's onError and the banner walk moves to the next channel.
 */
public class ChannelBannerAD implements AdView {
    public Context context;
    public NXADListener listener;
    public String tag = "";

    public ChannelBannerAD(Context context) {
        this.context = context;
    }

    @Override
    public int getAdType() {
        return 28;
    }

    @Override
    public void showIn(ViewGroup container) {
        AdLog.warn("ChannelBannerAD", "no banner for channel 2");
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void setAdListener(NXADListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String tag) {
        this.tag = tag;
    }

    @Override
    public void release() {
    }

    @Override
    public int getWidth() {
        return 2;
    }

    @Override
    public int getHeight() {
        return 0;
    }
}
