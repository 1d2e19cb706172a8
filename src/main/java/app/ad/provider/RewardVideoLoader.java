/*
 * Loads and shows a rewarded video for channel 2 through the Baidu RewardVideoAd SDK. The
 * constructor looks up the ID for type 26, builds the SDK ad with the adListener adapter and
 * starts loading at once. Adapter callbacks are relayed to the NXRewardADListener set by
 * setRewardListener and dropped while none is set. isReady tells whether a loaded video exists,
 * and showIn hands it to the SDK to display.
 */
package app.ad.provider;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXRewardADListener;
import com.nx.sdk.coinad.manager.ADManager;

import app.ad.log.AdLog;
import app.ad.view.RewardAd;

import java.util.List;

public class RewardVideoLoader implements RewardAd {
    public Context context;
    public String placementId;
    public RewardVideoAd rewardVideoAd;
    public NXRewardADListener listener;
    /**
     * Adapter from SDK callbacks to the listener field. The field is read at callback time, so a
     * listener set after loading began still receives them.
     */
    public RewardVideoAd.RewardVideoAdListener adListener = new RewardVideoAd.RewardVideoAdListener() {

        @Override
        public void onVideoDownloadSuccess() {

        }

        @Override
        public void onVideoDownloadFailed() {
            // Reported as a video error and then a general error, in that order.
            AdLog.logError(getLogTag(), "AD LOAD VIDEO ERROR");
            if (listener != null) {
                listener.onVideoError();
                listener.onError();
            }
        }

        @Override
        public void playCompletion() {
            // A completed play counts as the reward: onVideoComplele first, then onReward.
            AdLog.debug(getLogTag(), "REWARD SUCCESS");
            if (listener != null) {
                listener.onVideoComplele();
                listener.onReward();
            }
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdClose(float v) {
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdFailed(String s) {
            // SDK load failures map only to onError.
            AdLog.logError(getLogTag(), "AD LOAD ERROR: " + s);
            if (listener != null) {
                listener.onError();
            }
        }

    };

    public static String getLogTag() {
        return "i";
    }

    public RewardVideoLoader(Context context) {
        this.context = context;
        // The first ID for type 26 is used. With none, rewardVideoAd stays null, so isReady
        // returns false and showIn and show do nothing after the channel check.
        List<String> temp = ADManager.getInstance(this.context).getAdID(2, 26);
        if (temp == null || temp.isEmpty()) {
            if (listener != null)
                listener.onError();
            return;
        }
        placementId = temp.get(0);
        ADManager.getInstance(this.context).getAPPID(2);
        rewardVideoAd = new RewardVideoAd(this.context, placementId, adListener, true);
        rewardVideoAd.load();
    }
    @Override
    public boolean isReady() {
        // False when construction found no ID; otherwise the SDK's own readiness.
        return rewardVideoAd != null && rewardVideoAd.isReady();
    }
    @Override
    public int getAdType() {
        return 26;
    }

    @Override
    public void showIn(Activity activity) {
        // A disabled channel reports onError instead of showing.
        if (!ADManager.getInstance(context).isChannelEnabled(2)) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        if (rewardVideoAd != null)
            rewardVideoAd.show();
    }

    @Override
    public void show() {
        if (!ADManager.getInstance(context).isChannelEnabled(2)) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        // Starts another SDK load; its outcome arrives through adListener.
        if (rewardVideoAd != null)
            rewardVideoAd.load();
    }
    @Override
    public void setDownloadListener(NXADDownloadListener nxadDownloadListener) {

    }

    @Override
    public void setRewardListener(NXRewardADListener nxRewardADListener) {
        this.listener = nxRewardADListener;
    }

    @Override
    public void release() {

    }
}
