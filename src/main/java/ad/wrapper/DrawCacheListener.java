/*
 * Receives the batch load result for DrawAdCache and updates its shared state, reporting under ad
 * type 9. A failure stamps lastRequestTime, increments failCount and clears loading. A success
 * renders each returned ad at once and wraps it in a DrawADData with the load time. It then resets
 * failCount and clears loading.
 */
package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.nx.sdk.coinad.ad.draw.DrawADData;
import com.nx.sdk.coinad.report.ADReport;

import java.util.List;

import app.ad.log.AdLog;
import app.util.StringHelper;

public class DrawCacheListener implements TTAdNative.NativeExpressAdListener {
    public final DrawAdCache owner;

    public DrawCacheListener(DrawAdCache owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        AdLog.logError(DrawAdCache.getTag(), "ERROR CODE: " + errCode + "       MSG: " + errMsg);
        owner.lastRequestTime = System.currentTimeMillis();
        owner.failCount++;
        DrawAdCache.setLoading(owner, false);
        ADReport.reportADRequestFailed(owner.context, 0, 9);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // An empty list clears loading without counting as a failure or being reported.
        if (ads == null || ads.isEmpty()) {
            AdLog.logError(DrawAdCache.getTag(), "ERROR: AD LIST IS EMPTY");
            DrawAdCache.setLoading(owner, false);
            return;
        }
        AdLog.logInfo(DrawAdCache.getTag(), StringHelper.toBuilder("CACHE AD SIZE: ").append(ads.size()).toString());
        for (int i = 0; i < ads.size(); i++) {
            TTNativeExpressAd nad = ads.get(i);
            // Rendering starts as each ad arrives, before it is stored in the cache.
            nad.render();
            // The first argument is null, and the timestamp is the load time of this batch.
            DrawADData cd = new DrawADData(null, ads.get(i), System.currentTimeMillis());
            owner.ads.add(cd);
        }
        owner.failCount = 0;
        DrawAdCache.setLoading(owner, false);
        ADReport.reportADRequestSuccess(owner.context, 0, 9);
    }
}
