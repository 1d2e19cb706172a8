/*
 * Keeps a process-wide cache of native ads for ad type 11. getInstance lazily creates one instance
 * bound to the application context, and its constructor looks up the position id and calls
 * preload. requestFill posts loads through DelayedTasks, and each load asks for adCount ads. The
 * listener appends every returned ad with a timestamp, and resets failCount on success or records
 * the failure time and increments failCount. takeCachedAd removes and returns the first entry
 * under 1200 seconds old. If none qualifies, it clears the cache, may request a refill under the
 * failure back-off and returns null.
 */
package app.ad.loader;

import android.content.Context;

import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.report.ADReport;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import app.ad.log.AdLog;
import app.ad.task.DelayedTasks;

import java.util.ArrayList;
import java.util.List;

public class NativeAdCache {

    /**
     * The first caller's context creates the instance; later getInstance calls ignore their
     * context.
     */
    private static NativeAdCache instance;

    public static String TAG() {
        return "a";
    }

    private NativeUnifiedAD nativeAD;
    private String posId;
    private String appId;
    private Context context;
    /**
     * Also used as the lock in takeCachedAd and in the task posted by requestFill.
     */
    private List<CacheEntry> cache = new ArrayList<>();;
    /**
     * Set by loadNativeAd and cleared by either listener callback, so the posted tasks skip
     * starting a second load while one is pending.
     */
    private boolean loading = false;

    /**
     * Back-off: once failCount reaches 10, refills wait until 180000 ms after the last failure.
     * For example, a last failure 60 s ago blocks the refill, while one 200 s ago allows it.
     */
    private long lastFailTime = 0;
    private int failCount = 0;

    /**
     * Number of ads asked for in each loadData call.
     */
    private int adCount = 3;

    /**
     * 获取单例
     */
    public static NativeAdCache getInstance(Context context) {
        if (instance == null)
            instance = new NativeAdCache(context);
        return instance;
    }

    public int getCacheSize() {
        return cache == null ? 0 : cache.size();
    }

    /**
     * The age limit is 1200 * 1000 = 1,200,000 ms; an entry 1,199,999 ms old is returned, and one
     * at exactly 1,200,000 ms is not.
     */
    public synchronized CacheEntry takeCachedAd() {
        synchronized (cache) {
            //寻找第一个<1200s的缓存
            CacheEntry entry = null;
            if (cache != null && cache.size() > 0) {
                for (CacheEntry e : cache) {
                    // Use only if created less than 1200 seconds ago
                    if (System.currentTimeMillis() - e.createdAt < 1200 * 1000) {
                        entry = e;
                        break;
                    }
                }
            }

            if (entry == null) {
                AdLog.debug("a.b.a.a.l.a","QQ AD Cache Data is NULL, Start Caching");
                // Stale entries are cleared so the cache size drops to 0, which requestFill needs
                // before it will post a load.
                cache.clear();
                //容错
                if (failCount < 10 || System.currentTimeMillis() - lastFailTime > 180000) {
                    requestFill();
                }
            } else {
                AdLog.debug("a.b.a.a.l.a","CACHE DATA: " + entry.adData.getTitle());
                // Each entry is removed when taken, so an ad is handed out at most once.
                cache.remove(entry);
                AdLog.debug("a.b.a.a.l.a","CACHE SIZE: " + cache.size());
            }

            return entry;
        }
    }

    public NativeAdCache(Context context) {
        this.context = context.getApplicationContext();
        List<String> list = ADManager.getInstance(this.context).getAdID(1, 11);
        if (list == null || list.isEmpty()) {
            // With no id, posId stays null and every later requestFill returns without loading.
            return;
        }
        this.posId = list.get(0);
        this.appId = ADManager.getInstance(this.context).getAPPID(1);
        preload();
    }

    public void preload() {
        //如果有可用任务，不发起请求
        if (getCacheSize() > 0)
            return;
        //容错，连续失败十次暂停180秒
        if (failCount < 10 || System.currentTimeMillis() - lastFailTime > 180000) {
            requestFill();
        }
    }

    /**
     * Does nothing while any entry is cached or no position id is configured. Otherwise it posts
     * one load, plus a second try 5000 ms later that runs only if no load is in flight and the
     * cache is still empty then.
     */
    public final void requestFill() {  //调用方法去加载广告
        if (getCacheSize() > 0 || posId == null)
            return;

        DelayedTasks.post(new Runnable(){
            @Override
            public void run() {
                synchronized(cache) {
                    if (!loading) {
                        loadNativeAd();
                    }
                    // The retry is scheduled even when the first load started, but it loads only
                    // if nothing is pending and the cache is still empty 5000 ms later.
                    DelayedTasks.postDelayed(new Runnable() {
                        public void run() {
                            if (!loading && getCacheSize() == 0)
                                loadNativeAd();
                        }
                    }, 5000);
                }
            }
        });
    }


    public void loadNativeAd(){
        // Cleared by onADLoaded or by onNoAD.
        loading = true;

        nativeAD = new NativeUnifiedAD(context, appId, posId, adListener);
        nativeAD.setVideoADContainerRender(1);
        nativeAD.setVideoPlayPolicy(1);
        //视频广告最小可播放时长（单位：秒）
        nativeAD.setMinVideoDuration(5);
        // 视频的最大可播放时长
        nativeAD.setMaxVideoDuration(60);

        // Requests adCount ads, 3 by default; results arrive in adListener.
        nativeAD.loadData(adCount);

    }

    private NativeADUnifiedListener adListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> list) {
            // An empty result clears loading but leaves failCount and lastFailTime unchanged, so
            // it does not count toward the back-off.
            if (list == null || list.isEmpty()) {
                AdLog.logInfo(TAG(), "ERROR: AD LIST IS EMPTY");
                loading = false;
                return;
            }

            AdLog.debug(TAG(), "CACHE AD SIZE: " + list.size());

            // Every ad in one batch gets the same creation time, so the whole batch goes stale
            // together.
            for (int i = 0; i < list.size(); i++) {
                CacheEntry entry = new CacheEntry();
                entry.createdAt = System.currentTimeMillis();
                entry.adData = list.get(i);
                cache.add(entry);
            }

            // A successful batch resets the consecutive-failure count, which lifts any back-off.
            failCount = 0;
            loading = false;
            ADReport.reportADRequestSuccess(context, 1, 11);
        }

        @Override
        public void onNoAD(AdError adError) {
            AdLog.logInfo(TAG(), "ERROR CODE: " + adError.getErrorCode()+"       MSG: " + adError.getErrorMsg());
            lastFailTime = System.currentTimeMillis();
            failCount++;
            loading = false;
            ADReport.reportADRequestFailed(context, 1, 11);
        }
    };
}
