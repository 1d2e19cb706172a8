package ad.wrapper;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.nx.sdk.coinad.ad.draw.DrawADData;
import com.nx.sdk.coinad.manager.ADManager;

import java.util.ArrayList;
import java.util.List;

import app.ad.task.DelayedTasks;
import app.ad.util.DisplayUtil;
import app.helper.SystemHelper;

/**
 * Process-wide cache of TT draw (full-screen video) ads, kept like AdCache: an entry is handed out
 * once and is stale after 20 minutes; after 10 failures in a row it asks at most every 3 minutes.
 */
public class DrawAdCache {
    public static DrawAdCache instance;
    public Context context;
    public List<DrawADData> ads = new ArrayList<>();
    public String codeId;
    public long lastRequestTime = 0;
    public int failCount = 0;
    public boolean loading = false;

    public DrawAdCache(Context context) {
        this.context = context.getApplicationContext();
        List<String> idList = ADManager.getInstance(this.context).getAdID(0, 9);
        if (idList.isEmpty()) {
            return;
        }
        codeId = idList.get(0);
        preload();
    }

    public static DrawAdCache getInstance(Context context) {
        if (instance == null) {
            instance = new DrawAdCache(context);
        }
        return instance;
    }

    public static String getTag() {
        return "k";
    }

    public static boolean setLoading(DrawAdCache cache, boolean loading) {
        cache.loading = loading;
        return loading;
    }

    public void preload() {
        if (codeId == null || !ads.isEmpty() || loading) {
            return;
        }
        if (failCount < 10 || System.currentTimeMillis() - lastRequestTime > 1000 * 60 * 3) {
            DelayedTasks.post(new Runnable() {
                @Override
                public void run() {
                    loading = true;
                    TTAdNative adNative = SystemHelper.getAdManager().createAdNative(context);
                    AdSlot slot = new AdSlot.Builder()
                            .setCodeId(codeId)
                            .setAdCount(3)
                            .setExpressViewAcceptedSize(DisplayUtil.getScreenWidthDp(context),
                                    DisplayUtil.pxToDp(context, DisplayUtil.getScreenHeight(context)))
                            .build();
                    adNative.loadExpressDrawFeedAd(slot, new DrawCacheListener(DrawAdCache.this));
                }
            });
        }
    }

    /**
     * The first entry younger than 20 minutes, removed from the cache; null (and a refill) when
     * there is none.
     */
    public synchronized DrawADData takeAd() {
        DrawADData fresh = null;
        for (DrawADData data : ads) {
            if (System.currentTimeMillis() - data.time < 1000 * 60 * 20) {
                fresh = data;
                break;
            }
        }
        if (fresh == null) {
            ads.clear();
            preload();
        } else {
            ads.remove(fresh);
        }
        return fresh;
    }
}
