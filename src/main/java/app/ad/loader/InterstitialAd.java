/*
 * Drives an interstitial ad for ad type 15. The constructor takes the first configured position id
 * from ADManager. load() destroys any earlier ad and builds a new UnifiedInterstitialAD on the
 * Activity context. Its listener passes receive, no-ad, open, click and close events on to the
 * NXVideoADListener. load() then limits video length to 5–60 seconds, attaches a media listener
 * that only logs and starts loading. The listener field is read when each event fires, so events
 * reach whichever listener setVideoListener set last.
 */
package app.ad.loader;

import android.app.Activity;
import android.content.Context;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXVideoADListener;
import com.nx.sdk.coinad.manager.ADManager;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import app.ad.log.AdLog;
import app.ad.view.VideoAd;

import java.util.List;

/**
 * Interstitial ad. The SDK object is built and loaded in load() and shown by playIn().
 */
public class InterstitialAd implements VideoAd {
    private Context context;
    NXVideoADListener listener;

    /**
     * Keeps its initial value when the id lookup returns nothing, and load still passes it to the
     * SDK.
     */
    private String posId = "";
    private UnifiedInterstitialAD interstitialAD;
    private ADManager adManager;

    public InterstitialAd(Context context) {
        this.context = context;

        adManager = ADManager.getInstance(this.context);

        // Only the first configured id is used, and the app id lookup result is not stored.
        List<String> list = adManager.getAdID(1, 15);
        if (list == null || list.isEmpty()) {
            if (listener != null) {
                listener.onError();
            }
        } else {
            this.posId = list.get(0);
            adManager.getAPPID(1);
        }
    }

    public static String TAG() {
        return "e";
    }

    @Override
    public int getDuration() {
        // Always 1, whatever the loaded ad contains.
        return 1;
    }

    @Override
    public int getAdType() {
        // Fixed at 15, the same type used for the id lookup in the constructor.
        return 15;
    }

    @Override
    public void playIn(Activity activity) {
        // Does nothing until load() has created the ad, or after release().
        if (interstitialAD != null) {
            interstitialAD.show(activity);
        }
    }

    @Override
    public void setDownloadListener(NXADDownloadListener listener) {

    }

    @Override
    public void setVideoListener(NXVideoADListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        // Releasing first destroys the ad from any earlier load, so repeated load calls keep at
        // most one live instance.
        release();
        // The context is cast to Activity, so this class must be built with an Activity.
        interstitialAD = new UnifiedInterstitialAD((Activity) context, posId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                AdLog.debug(TAG(), "onADReceive");
                if (listener != null) {
                    // Load success fires on onADReceive without waiting for onVideoCached, which
                    // only logs.
                    listener.onLoadSuccess();
                }
            }
            @Override
            public void onVideoCached(){
                AdLog.debug(TAG(), "onVideoCached");
            }

            @Override
            public void onNoAD(AdError error) {
                AdLog.debug(TAG(), "onNoAD--" + error.getErrorMsg());
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onADOpened() {
                AdLog.debug(TAG(), "onADOpened");
                if (listener != null) {
                    // onAdShow is tied to onADOpened; onADExposure below only logs.
                    listener.onAdShow();
                }
            }

            @Override
            public void onADExposure() {
                AdLog.debug(TAG(), "onADExposure");
            }

            @Override
            public void onADClicked() {
                AdLog.debug(TAG(), "onADClicked");
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {
                AdLog.debug(TAG(), "onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                AdLog.debug(TAG(), "onADClosed");
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });

        interstitialAD.setVideoPlayPolicy(1);
        interstitialAD.setMinVideoDuration(5);//视频最小可播放时长（单位：秒）
        interstitialAD.setMaxVideoDuration(60);//视频最大可播放时长
        // Every media callback only logs; none of them reaches the NXVideoADListener.
        interstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit(){
                AdLog.debug(TAG(), "onVideoInit");
            }
            @Override
            public void onVideoLoading() {
                AdLog.debug(TAG(), "onVideoLoading");
            }
            @Override
            public void onVideoReady(long duration) {
                AdLog.debug(TAG(), "onVideoReady");
            }
            @Override
            public void onVideoStart() {
                AdLog.debug(TAG(), "onVideoStart");
            }
            @Override
            public void onVideoPause() {
                AdLog.debug(TAG(), "onVideoPause");
            }
            @Override
            public void onVideoComplete() {
                AdLog.debug(TAG(), "onVideoComplete");
            }
            @Override
            public void onVideoError(AdError error) {
                AdLog.debug(TAG(), "onVideoError:" + error.getErrorMsg());
            }
            @Override
            public void onVideoPageOpen(){
                AdLog.debug(TAG(), "onVideoPageOpen");
            }
            @Override
            public void onVideoPageClose(){
                AdLog.debug(TAG(), "onVideoPageClose");
            }
        });
        // The request is started last, so the play policy, duration limits and media listener set
        // above are in place for it.
        interstitialAD.loadAD();
    }

    @Override
    public void release() {
        // Nulling makes playIn a no-op until load() builds a new ad.
        if (interstitialAD != null) {
            interstitialAD.destroy();
            interstitialAD = null;
        }
    }
}
