/*
 * Receives the result of one splash load started by SplashAd.showIn. On success it stores the ad's
 * view on the owner, forwards interaction events to the owner's splash listener, adds the view to
 * the container captured at load time and reports success to ADReport. On error or timeout it
 * notifies the listener and reports failure. Listeners are read from the owner at each event, so
 * changes on the owner, including release() clearing them, affect later events.
 */
package ad.wrapper;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.nx.sdk.coinad.listener.NXSplashADListener;
import com.nx.sdk.coinad.report.ADReport;

import app.ad.log.AdLog;

public class SplashLoadCallback implements TTAdNative.SplashAdListener {

    public final SplashAd owner;
    public final ViewGroup container;

    public SplashLoadCallback(SplashAd owner, ViewGroup container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public void onError(int code, String message) {
        AdLog.log(SplashAd.getTag(), "load error : " + code + ", " + message);
        if (owner.splashListener != null) {
            owner.splashListener.onError();
        }
        ADReport.reportADRequestFailed(owner.context, 0, 7);
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        // A null ad returns without notifying the listener or reporting to ADReport.
        if (ad == null) {
            return;
        }
        if (owner.splashListener != null) {
            // The listener is told of the load before the view is stored, so splashView is not yet
            // set on the owner during this call.
            owner.splashListener.onSplashAdLoad();
        }
        //获取SplashView
        owner.splashView = ad.getSplashView();
        //监听广告生命周期回调
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (owner.splashListener != null) {
                    owner.splashListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (owner.splashListener != null) {
                    owner.splashListener.onAdShow();
                }
            }

            @Override
            public void onAdSkip() {
                if (owner.splashListener != null) {
                    owner.splashListener.onAdSkip();
                }
            }

            @Override
            public void onAdTimeOver() {
                if (owner.splashListener != null) {
                    owner.splashListener.onAdTimeOver();
                }
            }
        });

        // Uses the container captured when the load started, not owner.container, which release()
        // may have set to null since.
        container.removeAllViews();
        container.addView(owner.splashView);
        // Download events are forwarded only if a download listener was set on the owner before
        // the ad loaded.
        if (owner.downloadListener != null) {
            owner.bindDownloadListener(ad, owner.downloadListener);
        }

        ADReport.reportADRequestSuccess(owner.context, 0, 7);
    }

    @Override
    public void onTimeout() {
        AdLog.log(SplashAd.getTag(), "Splash Ad Load Timeout");
        if (owner.splashListener != null) {
            owner.splashListener.onTimeout();
        }

        ADReport.reportADRequestFailed(owner.context, 0, 7);
    }
}
