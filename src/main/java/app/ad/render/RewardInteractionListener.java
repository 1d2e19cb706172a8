/*
 * Forwards rewarded-video playback, error, dismiss, reward and click events to the owning
 * RewardVideoAd2's listener, skipping each call when no listener is set. A click can also schedule
 * the foreground activity to close under a shared static flag.
 */
package app.ad.render;

import android.app.Activity;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.nx.sdk.coinad.activity.ActivityMonitor;

import app.sdk.ad.core.flags.AdFlags;
import app.ad.task.DelayedTasks;

public class RewardInteractionListener implements KsRewardVideoAd.RewardAdInteractionListener {

    public final RewardVideoAd2 owner;

    public RewardInteractionListener(RewardVideoAd2 owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoPlayStart() {
        if (owner.listener != null) {
            owner.listener.onAdShow();
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if (owner.listener != null) {
            owner.listener.onVideoComplele();
        }
    }

    @Override
    public void onVideoPlayError(int i, int i1) {
        if (owner.listener != null) {
            owner.listener.onVideoError();
        }
    }

    @Override
    public void onPageDismiss() {
        if (owner.listener != null) {
            owner.listener.onAdClosed();
        }
    }

    @Override
    public void onRewardVerify() {
        // onReward comes only from the SDK's verify callback, separately from playback completion.
        if (owner.listener != null) {
            owner.listener.onReward();
        }
    }

    @Override
    public void onAdClicked() {
        if (owner.listener != null) {
            owner.listener.onAdClicked();
        }

        // When the shared flag is set and an activity is current, that activity is finished 500 ms
        // later if it is still running. The flag is cleared at once, so one setting closes at most
        // one activity.
        if (ActivityMonitor.getInstance().getCurrentActivity() != null && AdFlags.closeOnClick) {
            DelayedTasks.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity activity = ActivityMonitor.getInstance().getCurrentActivity();
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }, 500);
            AdFlags.closeOnClick = false;
        }
    }
}
