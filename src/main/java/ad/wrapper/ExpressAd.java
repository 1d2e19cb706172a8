package ad.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.view.InnerContainer;

import app.ad.log.AdLog;
import app.ad.view.FeedAd;

/**
 * TT express feed ad (channel 0) taken from AdCache. showInList renders it; ExpressAdListener
 * mounts the rendered view in the container once a show is pending.
 */
public class ExpressAd implements FeedAd {
    public Context context;
    public int adType;
    /** The place tag reported with the ad's show and click. */
    public String adId = "";
    public NXADListener adListener;
    public NXADDownloadListener downloadListener;
    public TTNativeExpressAd ad;
    public long expireTime = -1;
    public View expressView;
    public boolean showPending = false;
    public boolean animate = false;
    public InnerContainer container;
    public ViewGroup adContainer;

    public ExpressAd(Context context, int adType) {
        this.context = context.getApplicationContext();
        this.adType = adType;
    }

    public static String getTag() {
        return "o";
    }

    @Override
    public int getAdType() {
        return adType;
    }

    @Override
    public int getCount() {
        return 0;
    }

    /**
     * Records the place tag and takes an ad from the cache (none while the cache is empty).
     */
    @Override
    public void loadAd(String tag) {
        adId = tag;
        CachedAd cached = AdCache.getInstance(context).takeAd();
        if (cached != null) {
            ad = cached.ad;
            expireTime = cached.timestamp;
            ad.setExpressInteractionListener(new ExpressAdListener(this));
            ad.setDownloadListener(new DownloadListenerAdapter(this, downloadListener));
        }
    }

    @Override
    public void showIn(ViewGroup container) {
        showInList(container, false);
    }

    @Override
    public void showInList(ViewGroup container, boolean animate) {
        if (!ADManager.getInstance(context).isChannelEnabled(0) || ad == null) {
            AdLog.warn(getTag(), "no TT express ad to show");
            if (adListener != null) {
                adListener.onLoadFail();
                adListener.onError();
            }
            return;
        }
        adContainer = container;
        this.animate = animate;
        showPending = true;
        ad.render();
    }

    @Override
    public void refresh() {
        if (adContainer != null) {
            showInList(adContainer, animate);
        }
    }

    @Override
    public void setAdListener(NXADListener listener) {
        adListener = listener;
    }

    @Override
    public void setDownloadListener(NXADDownloadListener listener) {
        downloadListener = listener;
        if (ad != null) {
            ad.setDownloadListener(new DownloadListenerAdapter(this, listener));
        }
    }

    @Override
    public void release() {
        showPending = false;
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Called as the ad is shown or clicked: the cache starts refilling for the next ad.
     */
    public void adReporter() {
        AdCache.getInstance(context).preload();
    }
}
