package com.nx.sdk.coinad.duad;

import android.content.Context;

import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.baidu.mobads.nativecpu.NativeCPUManager;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.report.ADReport;

import java.util.ArrayList;
import java.util.List;

import app.ad.log.AdLog;
import app.ad.provider.CachedAd;

/**
 * Process-wide cache of Baidu news-feed items (channel 2) of the recommended channel. An item
 * handed out as an ad is removed; items go stale after 20 minutes.
 */
public class CpuAdCache {
    public static final int CHANNEL_RECOMMEND = 75779;
    public static final long MAX_AGE = 20 * 60 * 1000;

    private static CpuAdCache sInstance;

    public Context context;
    public List<CachedAd> cache = new ArrayList<>();
    public boolean loading = false;

    public CpuAdCache(Context context) {
        this.context = context.getApplicationContext();
        load();
    }

    public static synchronized CpuAdCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CpuAdCache(context);
        }
        return sInstance;
    }

    /**
     * The first fresh item, removed from the cache; null when there is none.
     */
    public synchronized CachedAd getCachedAd() {
        CachedAd fresh = null;
        for (CachedAd ad : cache) {
            if (ad.expireTime > System.currentTimeMillis()) {
                fresh = ad;
                break;
            }
        }
        if (fresh == null) {
            cache.clear();
        } else {
            cache.remove(fresh);
        }
        if (cache.isEmpty()) {
            load();
        }
        return fresh;
    }

    public synchronized List<IBasicCPUData> fetchCpuData() {
        List<IBasicCPUData> data = new ArrayList<>();
        for (CachedAd ad : cache) {
            data.add(ad.ad);
        }
        return data;
    }

    public void load() {
        String appId = ADManager.getInstance(context).getAPPID(2);
        if (loading || appId.isEmpty()) {
            return;
        }
        loading = true;
        new NativeCPUManager(context, appId, new NativeCPUManager.CPUAdListener() {
            @Override
            public void onAdLoaded(List<IBasicCPUData> list) {
                loading = false;
                synchronized (CpuAdCache.this) {
                    for (IBasicCPUData data : list) {
                        cache.add(new CachedAd(data, System.currentTimeMillis() + MAX_AGE));
                    }
                }
                ADReport.reportADRequestSuccess(context, 2, 21);
            }

            @Override
            public void onAdError(String msg, int code) {
                loading = false;
                AdLog.logError("CpuAdCache", "ERROR CODE: " + code + " MSG: " + msg);
                ADReport.reportADRequestFailed(context, 2, 21);
            }
        }).loadAd(1, CHANNEL_RECOMMEND, true);
    }
}
