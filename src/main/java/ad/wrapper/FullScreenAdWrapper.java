package ad.wrapper;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.nx.sdk.coinad.activity.ActivityMonitor;
import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXVideoADListener;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.report.ADReport;

import app.ad.view.VideoAd;
import app.helper.SystemHelper;
import app.sdk.ad.core.flags.AdFlags;
import app.ad.task.DelayedTasks;
import app.ad.log.AdLog;

/**
 * Wraps one full-screen video ad from the ad SDK behind the VideoAd interface. The constructor
 * takes the first ad id that ADManager returns for the same type number that getAdType reports,
 * builds an AdSlot for it and creates the SDK loader. load() requests an ad. On success it keeps
 * the ad, bridges the ad's interaction and download callbacks to videoListener and
 * downloadListener, and shows the ad at once if playIn has already asked for it. playIn shows an
 * ad that is already loaded, or else marks the show as pending. When the channel is disabled, both
 * entry points report onLoadFail followed by onError.
 */
public class FullScreenAdWrapper implements VideoAd {

    /**
     * Set to true by onFullScreenVideoCached; release does not reset it.
     */
    public boolean cached;
    public String adId;
    /**
     * Set by playIn when no ad is loaded yet; cleared by a successful load just before it shows
     * the ad.
     */
    public boolean showPending = false;
    /**
     * The activity from the most recent playIn; a pending show uses it once the load succeeds.
     */
    public Activity activity;
    public Context context;
    public AdSlot adSlot;
    /**
     * Null until a load succeeds, and null again after release.
     */
    public TTFullScreenVideoAd fullScreenAd;
    public NXVideoADListener videoListener;
    public NXADDownloadListener downloadListener;
    public TTAdNative adNative;
    public ADManager adManager;

    public FullScreenAdWrapper(Context context) {
        // Only the application context is kept, so the wrapper does not hold on to an activity
        // through this field.
        this.context = context.getApplicationContext();

        adManager = ADManager.getInstance(context);
        // Needs at least one ad id: get(0) on an empty list throws IndexOutOfBoundsException, and
        // the constructor has no fallback.
        adId = adManager.getAdID(0, 5).get(0);
        adManager.getAPPID(0);
        adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();

        // The loader is created once here, and each later load() call reuses it.
        adNative = SystemHelper.getAdManager().createAdNative(this.context);

    }

    @Override
    public int getAdType() {
        return 5;
    }

    @Override
    public void playIn(Activity activity) {
        if (ADManager.getInstance(context).isChannelEnabled(0)) {

            this.activity = activity;
            // A loaded ad is shown right away. playIn never starts a load itself.
            if (fullScreenAd != null) {

                fullScreenAd.showFullScreenVideoAd(this.activity);
            } else {
                // playIn never starts a load itself, so load() must run for the pending show to
                // happen.
                showPending = true;
                AdLog.logInfo(getTag(), "FullScreenAD is not ready");
            }
        } else {
            // With the channel disabled, the listener gets the same pair of calls that a failed
            // load produces.
            if (videoListener != null) {
                videoListener.onLoadFail();
                videoListener.onError();
            }
        }
    }

    @Override
    public void setDownloadListener(NXADDownloadListener nxadDownloadListener) {

        this.downloadListener = nxadDownloadListener;
    }

    @Override
    public void setVideoListener(NXVideoADListener fullScreenADListener) {
        this.videoListener = fullScreenADListener;
    }

    @Override
    public void release() {
        // Only the ad reference is dropped; both listeners stay set, so a later load() still
        // reports to them.
        if (fullScreenAd != null) {
            fullScreenAd = null;
        }
    }

    @Override
    public int getDuration() {
        // Always 0; nothing here reads a duration from the SDK ad.
        return 0;
    }

    @Override
    public void load() {
        if (ADManager.getInstance(context).isChannelEnabled(0)) {
            // The SDK answers asynchronously, through exactly one of the callbacks below.
            adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    AdLog.logInfo(getTag(), "load error : " + i + ", " + s);

                    // The listener hears about the failure before the failed request is reported
                    // to ADReport.
                    if (videoListener != null) {
                        videoListener.onLoadFail();
                        videoListener.onError();
                    }

                    /**
                     * CoinAD Platform AD Failed
                     */
                    ADReport.reportADRequestFailed(context, 0, 5);

                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    // The ad is stored before the listeners are attached, so the pending show
                    // below and any later playIn both use it.
                    fullScreenAd = ttFullScreenVideoAd;
                    // Each SDK interaction callback is forwarded one-to-one; a video-bar click
                    // becomes onVideoBarClicked.
                    fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            if (videoListener != null)
                                videoListener.onAdShow();
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            if (videoListener != null)
                                videoListener.onVideoBarClicked();
                        }

                        @Override
                        public void onAdClose() {
                            if (videoListener != null)
                                videoListener.onAdClosed();
                        }

                        @Override
                        public void onVideoComplete() {
                            if (videoListener != null)
                                videoListener.onVideoComplele();
                        }

                        @Override
                        public void onSkippedVideo() {
                            if (videoListener != null)
                                videoListener.onVideoSkip();
                        }
                    });
                    // The anonymous bridge reads the downloadListener field each time a callback
                    // fires, so a listener set after loading still takes effect.
                    ttFullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            if (downloadListener != null)
                                downloadListener.onDownloadStart(l, l1, s, s1);

                            // When AdFlags.finishOnDownload is set and some activity is on top,
                            // whichever activity is on top 500 ms later is finished. It is looked
                            // up again when the task runs, and an activity that is already
                            // finishing is skipped.
                            Activity topActivity = ActivityMonitor.getInstance().getCurrentActivity();
                            if (topActivity != null && AdFlags.finishOnDownload) {
                                DelayedTasks.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Activity topActivity = ActivityMonitor.getInstance().getCurrentActivity();
                                        if (topActivity != null && !topActivity.isFinishing()) {
                                            topActivity.finish();
                                        }
                                    }
                                }, 500);
                                // The flag is cleared as soon as the task is posted, so only the
                                // first active-download callback schedules a finish until the flag
                                // is set again.
                                AdFlags.finishOnDownload = false;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {
                            if (downloadListener != null)
                                downloadListener.onDownloadPaused(l, l1, s, s1);
                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {
                            if (downloadListener != null)
                                downloadListener.onDownloadFailed(l, l1, s, s1);
                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {
                            if (downloadListener != null)
                                downloadListener.onDownloadFinished(l, s, s1);
                        }

                        @Override
                        public void onInstalled(String s, String s1) {
                            if (downloadListener != null)
                                downloadListener.onInstalled(s, s1);
                        }

                        @Override
                        public void onIdle() {
                            if (downloadListener != null)
                                downloadListener.onIdle();
                        }
                    });

                    // onLoadSuccess is sent before any pending show, so the listener hears of the
                    // load first.
                    if (videoListener != null)
                        videoListener.onLoadSuccess();
                    // showPending is cleared once the pending show happens, so later loads only
                    // preload.
                    if (showPending) {
                        showPending = false;
                        // Uses the activity from the last playIn call that found no ad loaded.
                        fullScreenAd.showFullScreenVideoAd(activity);
                    }
                    /**
                     * CoinAD Platform AD Success
                     */
                    ADReport.reportADRequestSuccess(context, 0, 5);

                }

                @Override
                public void onFullScreenVideoCached() {
                    cached = true;
                }
            });
        } else {
            // The load is not attempted; the listener gets onLoadFail and then onError, just as
            // playIn does for a disabled channel.
            if (videoListener != null) {
                videoListener.onLoadFail();
                videoListener.onError();
            }
        }
    }

    /**
     * Short tag used in this class's log calls and in the load-error log.
     */
    public static String getTag() {
        return "p";
    }
}
