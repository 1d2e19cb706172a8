/*
 * Receives the result of each AdCache batch load and updates the cache's shared state. Errors
 * stamp lastRequestTime and increment failCount, which feed AdCache's throttle. A success appends
 * every returned ad with the current time and resets failCount. Every path clears loading so a
 * later request can start.
 */
package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.nx.sdk.coinad.report.ADReport;

import java.util.List;

import app.ad.log.AdLog;
import app.util.StringHelper;

public class CacheLoadListener implements TTAdNative.NativeExpressAdListener {
    public final AdCache owner;

    public CacheLoadListener(AdCache owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        AdLog.logError(AdCache.getTag(), "ERROR CODE: " + errCode + "       MSG: " + errMsg);
        // The failure time starts the three-minute wait that AdCache applies once failCount
        // reaches ten.
        owner.lastRequestTime = System.currentTimeMillis();
        owner.failCount++;
        AdCache.setLoading(owner, false);
        ADReport.reportADRequestFailed(owner.context, 0, 1);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
        // An empty result clears loading but is neither counted as a failure nor reported.
        if (ttNativeExpressAds == null || ttNativeExpressAds.isEmpty()) {
            AdLog.logError(AdCache.getTag(), "ERROR: AD LIST IS EMPTY");
            AdCache.setLoading(owner, false);
            return;
        }
        AdLog.logInfo(AdCache.getTag(), StringHelper.toBuilder("CACHE AD SIZE: ").append(ttNativeExpressAds.size()).toString());
        for (int i = 0; i < ttNativeExpressAds.size(); i++) {
            CachedAd ca = new CachedAd();
            // Each entry's age for the twenty-minute expiry in takeAd starts here, at load time,
            // not at display.
            ca.timestamp = System.currentTimeMillis();
            ca.ad = ttNativeExpressAds.get(i);
            owner.ads.add(ca);
        }
        owner.failCount = 0;
        AdCache.setLoading(owner, false);
        ADReport.reportADRequestSuccess(owner.context, 0, 1);
    }
}
