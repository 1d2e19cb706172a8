/*
 * Shows a Baidu splash ad for channel 2 in a given container and relays its callbacks to an
 * NXSplashADListener. All the work happens in showIn: it checks the channel, looks up the ID for
 * type 27 and creates the SDK SplashAd, which reports back only through adListener. The splash
 * object is not kept, so each showIn call makes a fresh request.
 */
package app.ad.provider;

import android.content.Context;
import android.view.ViewGroup;

import app.ad.view.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;
import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXSplashADListener;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.report.ADReport;

import app.ad.log.AdLog;
import app.ad.view.SplashAd;

import java.util.List;

public class SplashAdLoader implements app.ad.view.SplashAd {
    public Context context;
    public String placementId;
    public NXSplashADListener listener;
    /**
     * Relays SDK callbacks: a closed landing page becomes onAdSkip, and a dismissal becomes
     * onAdTimeOver. Success and failure are also reported for type 27 whether or not a listener is
     * set.
     */
    public SplashLpCloseListener adListener = new SplashLpCloseListener() {

        @Override
        public void onLpClosed() { //广告落地页关闭
            if (listener != null) {
                listener.onAdSkip();
            }
        }

        @Override
        public void onAdDismissed() {
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }

        @Override
        public void onAdFailed(String s) {
            AdLog.logError(getLogTag(), "AD LOAD ERROR: " + s);
            if (listener != null) {
                listener.onError();
            }
            ADReport.reportADRequestFailed(context, 2, 27);
        }

        @Override
        public void onAdPresent() {
            if (listener != null) {
                // Presentation counts as both load and show, in that order.
                listener.onSplashAdLoad();
                listener.onAdShow();
            }
            ADReport.reportADRequestSuccess(context, 2, 27);
        }

        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onAdClicked();
            }
        }

    };

    public static String getLogTag() {
        return "j";
    }

    public SplashAdLoader(Context context) {
        this.context = context;
    }
    @Override
    public int getAdType() {
        return 0;
    }
    @Override
    public void showIn(ViewGroup container) {
        // A disabled channel or a missing ID ends with onError and no request.
        if (!ADManager.getInstance(context).isChannelEnabled(2)) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        List<String> temp = ADManager.getInstance(context).getAdID(2, 27);
        if (temp == null || temp.isEmpty()) {
            if (listener != null)
                listener.onError();
            return;
        }
        // The first ID for type 27 is used.
        placementId = temp.get(0);
        ADManager.getInstance(context).getAPPID(2);
        // Results of this request come back only through adListener.
        new com.baidu.mobads.SplashAd(context, container, adListener, placementId, true);
    }

    @Override
    public void setDownloadListener(NXADDownloadListener nxadDownloadListener) {

    }

    @Override
    public void setSplashListener(NXSplashADListener nxSplashADListener) {
        this.listener = nxSplashADListener;
    }

    @Override
    public void setFetchDelay(int i) {

    }

    @Override
    public int getTimeout() {
        return 2;
    }

    @Override
    public void release() {

    }
}
