/*
 * Forwards playback, dismiss, skip and click events from a full-screen video ad to the owning
 * FullScreenVideoAd's listener, skipping each call when no listener is set. A click can also
 * schedule the foreground activity to close, governed by a shared static flag.
 */
package app.ad.render;

import android.app.Activity;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.nx.sdk.coinad.activity.ActivityMonitor;

import app.sdk.ad.core.flags.AdFlags;
import app.ad.task.DelayedTasks;

public class FullScreenInteractionListener implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    public final FullScreenVideoAd owner;

    public FullScreenInteractionListener(FullScreenVideoAd owner) {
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

    }

    @Override
    public void onPageDismiss() {
        if (owner.listener != null) {
            owner.listener.onAdClosed();
        }
    }

    @Override
    public void onSkippedVideo() {
        if (owner.listener != null) {
            owner.listener.onVideoSkip();
        }
    }

    @Override
    public void onAdClicked() {
        if (owner.listener != null) {
            owner.listener.onAdClicked();
        }
        // The flag is cleared right after scheduling, so one setting of it closes at most one
        // activity; later clicks only forward the event.
        if (ActivityMonitor.getInstance().getCurrentActivity() != null && AdFlags.closeOnClick) {
            DelayedTasks.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The current activity is read again after the 500 ms delay, so the one
                    // finished is whichever is in front then, and one already finishing is left
                    // alone.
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
