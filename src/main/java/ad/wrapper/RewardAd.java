/*
 * Wraps the ad SDK's reward-video loading and display behind the app's RewardAd interface. SDK
 * events go to an NXRewardADListener and download events to an NXADDownloadListener. The
 * constructor builds one AdSlot from the first ad ID that ADManager returns. show() loads an ad
 * into that slot, and showIn(Activity) plays the loaded ad or, if none has arrived yet, starts a
 * load instead. Both entry points first check ADManager's channel 0 and call onError on the
 * listener when that channel is disabled. Both listener fields are read when each event fires, so
 * set them before show() for the load results to reach them.
 */
package ad.wrapper;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.nx.sdk.coinad.activity.ActivityMonitor;
import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXRewardADListener;
import com.nx.sdk.coinad.manager.ADManager;

import app.sdk.ad.core.flags.AdFlags;
import app.helper.SystemHelper;
import app.ad.log.AdLog;
import app.ad.task.DelayedTasks;

public class RewardAd implements app.ad.view.RewardAd {

    /**
     * Tag passed to AdLog for every message from this class, including messages logged inside the
     * anonymous SDK callbacks.
     */
    public static String getTag() {
        return "t";
    }

    public Context context;
    public Activity activity;
    public NXRewardADListener rewardListener;
    public TTAdNative adNative;
    public AdSlot adSlot;
    /**
     * Becomes true only in onRewardVideoCached; isReady() returns it as is.
     */
    public boolean ready = false;
    /**
     * Holds the most recently loaded ad. showIn plays it directly when it is non-null, and each
     * later load result replaces it.
     */
    public TTRewardVideoAd rewardVideoAd;
    public ADManager adManager;
    public String codeId;
    public NXADDownloadListener downloadListener;

    /**
     * The application context is kept instead of the passed one, so the wrapper holds no reference
     * to a short-lived Activity. ADManager still receives the original context, and the tag
     * becomes the slot's user ID.
     */
    public RewardAd(Context context, String tag) {
        this.context = context.getApplicationContext();
        adNative = SystemHelper.getAdManager().createAdNative(this.context);
        adManager = ADManager.getInstance(context);
        // Takes the first ID from the list ADManager returns for (0, 6); the 6 matches
        // getAdType(). An empty list throws IndexOutOfBoundsException here, so construction fails
        // instead of leaving codeId unset.
        codeId = adManager.getAdID(0, 6).get(0);
        adManager.getAPPID(0);
        adSlot = new AdSlot.Builder()
                // 广告ID
                .setCodeId(codeId)
                // 是否支持DeepLink
                .setSupportDeepLink(true)
                // 激励视频广告奖励内容的名称
                .setRewardName("")
                // 激励视频广告的奖励数量
                .setRewardAmount(1)
                // 用户ID
                .setUserID(tag)
                // 媒体额外信息
                .setMediaExtra("media_extra")
                // 指定广告视频方向
                .setOrientation(1)
                .build();
    }

    /**
     *  广告类型
     * @return
     */
    @Override
    public int getAdType() {
        return 6;
    }

    /**
     * 广告对外展示入口
     * @param activity
     */
    @Override
    public void showIn(Activity activity) {
        // This check runs on every call, so disabling the channel after a successful load also
        // blocks playback of an ad that has already loaded.
        if (!ADManager.getInstance(context).isChannelEnabled(0)) {
            if (rewardListener != null) {
                rewardListener.onError();
            }
            return;
        }
        this.activity = activity;
        // Loading and playing are separate steps. With no ad loaded, this call only starts a load
        // and shows nothing; a later showIn, made after the ad has loaded, plays it.
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(this.activity);
        } else {
            show();
            AdLog.log(getTag(), "RewardAD is not ready");
        }
    }

    /**
     * 广告下载结果回调
     * @param listener
     */
    @Override
    public void setDownloadListener(NXADDownloadListener listener) {
        // The anonymous download callbacks read this field when each event fires, so a listener
        // set after the ad has loaded still receives later events.
        this.downloadListener = listener;
    }

    /**
     * 广告交互结果回调
     * @param listener
     */
    @Override
    public void setRewardListener(NXRewardADListener listener) {
        rewardListener = listener;
    }

    /**
     * 释放广告
     */
    @Override
    public void release(){}

    /**
     * 返回当前广告的就绪状态
     * @return
     */
    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * 加载广告需预先设置资源ID 及 交互的监听器
     */
    @Override
    public void show() {

        // Same channel guard as showIn, because show() can also be called directly.
        if (!ADManager.getInstance(context).isChannelEnabled(0)) {
            if (rewardListener != null) {
                rewardListener.onError();
            }
            return;
        }
        //加载广告
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.log(getTag(), "load error : " + code + ", " + message);
                if (rewardListener != null) {
                    rewardListener.onError();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad is stored and its listeners attached before the video is cached. showIn
                // can therefore find it non-null and play it while ready is still false.
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        if (rewardListener != null) {
                            rewardListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (rewardListener != null) {
                            // A click on the video bar reaches the listener twice: first as a bar
                            // click, then as a generic ad click.
                            rewardListener.onVideoBarClicked();
                            rewardListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (rewardListener != null) {
                            rewardListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (rewardListener != null) {
                            rewardListener.onVideoComplele();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        if (rewardListener != null) {
                            rewardListener.onVideoError();
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
					/* 奖励的验证回调：rewardVerify，是否有效，rewardAmount为奖励的数量，rewardName为奖励的名称，errorCode错误码，errorMsg错误信息*/
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (rewardListener != null) {
                            rewardListener.onVideoSkip();
                        }
                    }
                });
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        if (downloadListener != null) {
                            downloadListener.onIdle();
                        }
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (downloadListener != null) {
                            downloadListener.onDownloadStart(totalBytes, currBytes, fileName, appName);
                        }

                        // When AdFlags.finishOnDownload is set and an activity is tracked, the
                        // first download-progress event schedules the top activity to finish after
                        // 500 ms. The flag is cleared at once, so later progress events, which
                        // fire repeatedly, do not schedule it again.
                        if (ActivityMonitor.getInstance().getCurrentActivity() != null && AdFlags.finishOnDownload) {
                            DelayedTasks.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The top activity is looked up again when the task runs,
                                    // because it may have changed or finished during the 500 ms
                                    // delay.
                                    Activity topActivity = ActivityMonitor.getInstance().getCurrentActivity();
                                    if (topActivity != null && !topActivity.isFinishing()) {
                                        topActivity.finish();
                                    }
                                }
                            }, 500);
                            AdFlags.finishOnDownload = false;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        if (downloadListener != null) {
                            downloadListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                        }
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        if (downloadListener != null) {
                            downloadListener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                        }
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (downloadListener != null) {
                            downloadListener.onDownloadFinished(totalBytes, fileName, appName);
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        if (downloadListener != null) {
                            downloadListener.onInstalled(fileName, appName);
                        }
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                // ready is set here rather than on load, so isReady() reports true only once the
                // video is cached.
                ready = true;
                if (rewardListener != null) {
                    rewardListener.onLoadSuccess();
                }
            }
        });
    }

}
