/*
 * Handles the result of a full-screen video ad request. On success it stores the first ad on the
 * owner, marks it loaded and reports success with the fixed codes 3 and 35; errors and empty
 * results notify the listener and report a failure. If the owner asked to show once loaded,
 * display starts here in its saved container.
 */
package app.ad.render;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.nx.sdk.coinad.report.ADReport;

import app.ad.log.AdLog;

import java.util.List;

public class FullScreenLoadListener implements KsLoadManager.FullScreenVideoAdListener {

    public final FullScreenVideoAd owner;

    public FullScreenLoadListener(FullScreenVideoAd owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int code, String msg) {
        AdLog.logError(FullScreenVideoAd.getTag(), "ERROR CODE: " + code + "       MSG: " + msg);
        if (owner.listener != null) {
            owner.listener.onError();
        }
        ADReport.reportADRequestFailed(owner.context, 3, 35);
    }

    @Override
    public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
        if (list != null && list.size() > 0) {
            // Only the first ad is kept; any further entries in the list are ignored.
            owner.ksAd = list.get(0);
            if (owner.listener != null) {
                owner.listener.onLoadSuccess();
            }
            // The owner is marked loaded before the optional show call below, which uses the
            // container saved on the owner.
            FullScreenVideoAd.setAdLoaded(owner, true);
            if (owner.showWhenLoaded) {
                owner.show(owner.container);
            }
            ADReport.reportADRequestSuccess(owner.context, 3, 35);
        } else {
            // A null or empty list stores nothing and is reported to the listener as an error.
            if (owner.listener != null) {
                owner.listener.onError();
            }
            ADReport.reportADRequestFailed(owner.context, 3, 35);
        }
    }
}
