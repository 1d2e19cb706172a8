package app.ad.sdk.core.cache;

import android.content.Context;

import com.nx.sdk.coinad.duad.CpuAdCache;
import com.nx.sdk.coinad.manager.ADManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import ad.wrapper.AdCache;
import ad.wrapper.ExpressAd;
import app.ad.provider.DuExpressAd;
import app.ad.render.CacheManager;
import app.ad.render.NativeAdRenderer;
import app.ad.task.DelayedTasks;
import app.ad.util.DisplayUtil;
import app.ad.view.FeedAd;

/**
 * Hands carousels a ready express ad from the caches of the express place ("1"), walked in
 * channel order. startCache fills those caches and, when one then holds an ad, tells the
 * listeners.
 */
public class ExpressADCacheManager {
    public static final String PLACE = "1";
    public static final long CACHE_CHECK_DELAY = 5000;

    private static ExpressADCacheManager sInstance;

    public Context context;
    public Set<CacheFinishedListener> cacheListeners = new LinkedHashSet<>();

    public interface CacheFinishedListener {
        void onCacheFinished();
    }

    public ExpressADCacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ExpressADCacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ExpressADCacheManager(context);
        }
        return sInstance;
    }

    /**
     * An express ad of the first channel whose cache holds one, or null.
     */
    public FeedAd obtainAd() {
        ADManager manager = ADManager.getInstance(context);
        for (int ch = manager.getFirstADChannel(PLACE); ch != -1; ch = manager.getNextADChannel(ch, PLACE)) {
            if (!manager.isChannelEnabled(ch)) {
                continue;
            }
            if (ch == 0 && AdCache.getInstance(context).size() > 0) {
                return new ExpressAd(context, 1);
            }
            if (ch == 2 && !CpuAdCache.getInstance(context).fetchCpuData().isEmpty()) {
                return new DuExpressAd(context);
            }
            if (ch == 3 && !CacheManager.getInstance(context).ads.isEmpty()) {
                return new NativeAdRenderer(context, DisplayUtil.getScreenWidthDp(context));
            }
        }
        return null;
    }

    public void startCache() {
        ADManager manager = ADManager.getInstance(context);
        for (int ch = manager.getFirstADChannel(PLACE); ch != -1; ch = manager.getNextADChannel(ch, PLACE)) {
            if (!manager.isChannelEnabled(ch)) {
                continue;
            }
            if (ch == 0) {
                AdCache.getInstance(context).preload();
            } else if (ch == 2) {
                CpuAdCache.getInstance(context).load();
            } else if (ch == 3) {
                CacheManager.getInstance(context).load();
            }
        }
        DelayedTasks.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (obtainAd() == null) {
                    return;
                }
                for (CacheFinishedListener listener : new ArrayList<>(cacheListeners)) {
                    listener.onCacheFinished();
                }
            }
        }, CACHE_CHECK_DELAY);
    }
}
