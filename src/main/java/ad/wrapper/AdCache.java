/*
 * Keeps a process-wide pool of native express ads, fetched three at a time, so a caller can take
 * one without waiting for a network load. getInstance builds the single instance, and its
 * constructor resolves the slot id and width and then preloads. requestAds posts a load through
 * DelayedTasks, startLoad issues the SDK request, and CacheLoadListener fills ads, resets or
 * increments failCount and clears loading. takeAd hands out and removes the first entry younger
 * than twenty minutes. When no entry qualifies, it empties the list and asks for a refill.
 */
package ad.wrapper;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.nx.sdk.coinad.manager.ADManager;

import java.util.ArrayList;
import java.util.List;

import app.helper.SystemHelper;
import app.ad.task.DelayedTasks;
import app.ad.log.AdLog;
import app.ad.util.DisplayUtil;

public class AdCache {
    /**
     * Set once by getInstance; later calls reuse it whatever Context they pass.
     */
    public static AdCache instance;
    public Context context;
    public List<CachedAd> ads = new ArrayList<>();
    public String codeId;
    public int expressWidth;
    public long lastRequestTime = 0;
    public int failCount = 0;
    public boolean loading = false;

    public AdCache(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        ADManager manager = ADManager.getInstance(this.context);
        // Only the first returned id is used; with no ids codeId stays null, no preload happens
        // and requestAds returns early every time.
        List<String> idList = manager.getAdID(0, 1);
        if (idList == null || idList.isEmpty()) {
            return;
        }
        this.codeId = idList.get(0);
        manager.getAPPID(0);
        // Ad width in dp is the screen width minus 64, e.g. a 360 dp screen gives 296.
        this.expressWidth = (int) (DisplayUtil.getScreenWidthDp(this.context) - 64);
        preload();
    }

    public static AdCache getInstance(Context context) {
        if (instance == null) {
            instance = new AdCache(context);
        }
        return instance;
    }

    /**
     * Static setter that returns the value it stored; the load listener uses it to clear the flag.
     */
    public static boolean setLoading(AdCache cache, boolean loading) {
        cache.loading = loading;
        return loading;
    }

    /**
     * 启动时先预加载
     */
    public void preload() {
        // Returns at once while any ad is cached, for example right after a successful batch.
        int size = size();
        if (size > 0) {
            return;
        }
        // Requests are throttled after repeated failures: below ten consecutive failures a request
        // goes out at once, otherwise only once 180000 ms have passed since the failure time
        // stored in lastRequestTime.
        if (failCount < 10 || System.currentTimeMillis() - lastRequestTime > 1000 * 60 * 3) {
            requestAds();
        }
    }

    /**
     * @return 缓存的广告数量
     */
    public int size() {
        if (ads == null) {
            return 0;
        } else {
            return ads.size();
        }
    }

    /**
     * 如果有可用的广告就取出来一个;如果没有,就重新请求一下
     */
    public synchronized CachedAd takeAd() {
        CachedAd ad = null;
        if (ads != null && ads.size() > 0) {
            for (CachedAd ca : ads) {
                // Entries are scanned in insertion order, so the oldest ad loaded less than
                // 1200000 ms ago is returned; expired entries ahead of it stay in the list until a
                // miss clears it.
                if (System.currentTimeMillis() - ca.timestamp < 1000 * 60 * 20) { //广告确保一直是可用的;如果超过一定时长没用,就算过期了
                    ad = ca;
                    break;
                }
            }
        }
        if (ad == null) {
            AdLog.logInfo("a.b.a.a.o.a", "TT AD Cache Data is NULL, Start Caching");
            // On a miss every entry is stale or the list is empty, so the whole list is dropped
            // before refilling; the caller still gets null this time.
            ads.clear();
            if (failCount < 10 || System.currentTimeMillis() - lastRequestTime > 1000 * 60 * 3) {
                requestAds();
            }
        } else {
            ads.remove(ad); //返回过了就把缓存删除
            AdLog.logInfo("a.b.a.a.o.a", "CACHE SIZE: " + ads.size());
        }
        return ad;
    }

    public static String getTag() {
        return "a";
    }

    public final void requestAds() {
        // A non-empty cache or a missing slot id makes this a no-op.
        if (size() > 0 || codeId == null) {
            return;
        }
        DelayedTasks.post(new Runnable() {
            @Override
            public void run() {
                // The loading check runs under the list's lock; the retry 5000 ms later loads
                // again only if no load is running and the cache is still empty.
                synchronized (ads) {
                    if (!loading) {
                        startLoad(AdCache.this);
                    }
                    DelayedTasks.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!loading && size() == 0) {
                                startLoad(AdCache.this);
                            }
                        }
                    }, 5000);
                }
            }
        });
    }

    public static void startLoad(AdCache cache) {
        // loading is set before the request so the posted retry will not start a second load;
        // CacheLoadListener clears it on every outcome.
        cache.loading = true;
        TTAdNative ttAdNative = SystemHelper.getAdManager().createAdNative(cache.context);
        // Asks for three ads with deep links, at expressWidth dp wide and height 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(cache.codeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(cache.expressWidth, 0)
                .build();
        ttAdNative.loadNativeExpressAd(adSlot, new CacheLoadListener(cache));
    }
}
