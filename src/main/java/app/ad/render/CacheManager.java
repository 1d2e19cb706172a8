package app.ad.render;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.report.ADReport;

import java.util.ArrayList;
import java.util.List;

import app.ad.log.AdLog;

/**
 * Process-wide cache of Kuaishou native ads (type 31). An ad is handed out once; the cache
 * refills when it runs dry.
 */
public class CacheManager {
    public static final long MAX_AGE = 20 * 60 * 1000;

    private static CacheManager sInstance;

    public Context context;
    public List<CachedAd> ads = new ArrayList<>();
    public boolean loading = false;

    public CacheManager(Context context) {
        this.context = context.getApplicationContext();
        load();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheManager(context);
        }
        return sInstance;
    }

    /**
     * The first ad younger than 20 minutes, removed from the cache; null when there is none.
     */
    public synchronized CachedAd getCachedAd() {
        CachedAd fresh = null;
        for (CachedAd ad : ads) {
            if (System.currentTimeMillis() - ad.time < MAX_AGE) {
                fresh = ad;
                break;
            }
        }
        if (fresh == null) {
            ads.clear();
        } else {
            ads.remove(fresh);
        }
        if (ads.isEmpty()) {
            load();
        }
        return fresh;
    }

    public void load() {
        List<String> ids = ADManager.getInstance(context).getAdID(3, 31);
        if (loading || ids.isEmpty()) {
            return;
        }
        loading = true;
        KsScene scene = new KsScene.Builder(Long.parseLong(ids.get(0))).build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                loading = false;
                AdLog.logError("CacheManager", "ERROR CODE: " + code + " MSG: " + msg);
                ADReport.reportADRequestFailed(context, 3, 31);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                loading = false;
                if (list == null) {
                    return;
                }
                for (KsNativeAd ad : list) {
                    ads.add(new CachedAd(ad, System.currentTimeMillis()));
                }
                ADReport.reportADRequestSuccess(context, 3, 31);
            }
        });
    }
}
