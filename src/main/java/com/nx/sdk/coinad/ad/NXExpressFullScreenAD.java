/*
 * Follows NXExpressAD's flow for placement "1", but each ad is built with an extra true argument
 * and channel 0 is replaced by the channel after it during every walk. fill checks the place
 * switch, attaches a listener that relays events to mAdCallback and routes errors to onADError,
 * then shows the ad in the given container. onADError reports failure when ADManager has no next
 * channel. Otherwise changeADType releases the ad, walks to the next enabled channel and shows the
 * replacement in the saved container.
 */
package com.nx.sdk.coinad.ad;

import app.util.StringHelper;
import app.ad.log.AdLog;
import adlib.sdk.core.ad.loader.MediaGridAdapter;
import app.ad.provider.DuExpressAd;
import app.ad.render.NativeAdRenderer;
import app.ad.view.FeedAd;

import android.content.Context;
import android.view.ViewGroup;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;

/**
 * 全屏的广告
 */
public class NXExpressFullScreenAD {

    public static final String TAG = NXExpressFullScreenAD.class.getSimpleName();

    /**
     * Same placement key as NXExpressAD, so both classes read the same channel order and place
     * switch from ADManager.
     */
    private static final String PLACE_EXPRESS = "1";

    /**
     * The same channel numbers as NXExpressAD. Channel 0 appears only as a case label that builds
     * nothing.
     */
    private static final int AD_TYPE_CSJ = 0;
    private static final int AD_TYPE_TCNT = 1;
    private static final int AD_TYPE_DUANX = 2;
    private static final int AD_TYPE_ZIXUAN = 3;

    public NXADListener mAdCallback;//ad广告的回调
    public ViewGroup mContainer;
    public Context mContext;
    public float mWidth;
    public FeedAd mExpressAD;
    /**
     * -1 until the constructor's walk. changeADType reads it as the start of its next lookup,
     * while getChannel here reports something else.
     */
    public int mChannel = -1;
    public ADManager mADManager;
    public String mFrom = "";

    /**
     * Uses the same channel walk as NXExpressAD, but every ad is built with the extra true
     * argument. The walk skips channel 0, which has no full-screen ad.
     */
    public NXExpressFullScreenAD(Context context, float width, String from) {

        mContext = context;
        mWidth = width;

        mADManager = ADManager.getInstance(mContext);
        int ad_channel = mADManager.getFirstADChannel(PLACE_EXPRESS);
        if (ad_channel == 0) { // 渠道 0 没有全屏广告，取其后的渠道
            ad_channel = mADManager.getNextADChannel(0, PLACE_EXPRESS);
        }

        // Same loop shape as the constructor of NXExpressAD, with the channel-0 skip applied again
        // after each rejected channel. Example: with the order 0, 1, 2, channel 0 is replaced by 1
        // before the loop. If 1 is disabled, 2 is tried, and if 2 is enabled, mChannel ends at 2.
        do {
            mChannel = ad_channel;
            if (ADManager.getInstance(mContext).isChannelEnabled(mChannel)) {
                break;
            }
            ad_channel = mADManager.getNextADChannel(mChannel, PLACE_EXPRESS);
            if (ad_channel == 0) { // 轮换到渠道 0 时跳过，取其后的渠道
                ad_channel = mADManager.getNextADChannel(0, PLACE_EXPRESS);
            }
        } while (true);


        // mFrom 在加载前赋值
        mFrom = from;
        switch (mChannel) {
            // Not reached: the walk above skips channel 0.
            case AD_TYPE_CSJ:
                break;
            case AD_TYPE_TCNT:
                // Each case builds its ad with true as the last argument and starts loading it
                // with mFrom.
                mExpressAD = new MediaGridAdapter(mContext, mWidth, true);
                mExpressAD.loadAd(mFrom);
                break;
            case AD_TYPE_DUANX:
                mExpressAD = new DuExpressAd(mContext, true);
                mExpressAD.loadAd(mFrom);
                break;
            case AD_TYPE_ZIXUAN:
                mExpressAD = new NativeAdRenderer(mContext, mWidth, true);
                mExpressAD.loadAd(mFrom);
                break;
            // Unlike NXExpressAD, an unknown channel does not try another channel here. It calls
            // the caller's onError if a listener is already set.
            default:
                if (mAdCallback != null) {
                    mAdCallback.onError();
                }
                break;
        }
        mFrom = from;
    }

    /**
     * Only a -1 from ADManager stops the fallback and reaches the caller. This peek does not apply
     * the channel-0 skip that changeADType's walk uses.
     */
    private void onADError() {
        int ad_channel = mADManager.getNextADChannel(getChannel(), PLACE_EXPRESS);
        if (ad_channel == -1) {
            if (mAdCallback != null) {
                mAdCallback.onError();
            }
        } else {
            AdLog.log(TAG, StringHelper.toBuilder("AD TYPE ").append(getType()).append(", Change AD TYPE").toString());
            changeADType(getType());
        }
    }

    /**
     * The walk starts from mChannel directly rather than from getChannel(), because getChannel
     * here returns the ad's getCount.
     */
    private synchronized void changeADType(int i) {

        int ad_channel = mADManager.getNextADChannel(mChannel, PLACE_EXPRESS);
        do {
            mChannel = ad_channel;
            if (ADManager.getInstance(mContext).isChannelEnabled(mChannel)) {
                break;
            }
            ad_channel = mADManager.getNextADChannel(mChannel, PLACE_EXPRESS);

            if (ad_channel == 0) { // 轮换到渠道 0 时跳过，取其后的渠道
                ad_channel = mADManager.getNextADChannel(0, PLACE_EXPRESS);
            }
        } while (true);


        AdLog.log(TAG, StringHelper.toBuilder("Next AD TYPE ").append(mChannel).toString());

        // The old ad is released before the new one is built, so only one ad is held at a time.
        if (mExpressAD != null) {
            mExpressAD.release();
            mExpressAD = null;
        }

        // There is no case for channel 0, so it would land in default. Each case loads its ad,
        // attaches a relaying listener whose onError re-enters onADError, and clears the saved
        // container.
        switch (mChannel) {
            case AD_TYPE_TCNT:
                mExpressAD = new MediaGridAdapter(mContext, mWidth, true);
                mExpressAD.loadAd(mFrom);
                mExpressAD.setAdListener(new NXADListener() {
                    @Override
                    public void onADReady() {

                    }

                    @Override
                    public void onAdClosed() {
                        if (mAdCallback != null) {
                            mAdCallback.onAdClosed();
                        }
                    }

                    @Override
                    public void onLoadFail() {

                    }

                    @Override
                    public void onLoadSuccess() {
                        if (mAdCallback != null) {
                            mAdCallback.onLoadSuccess();
                        }
                    }

                    @Override
                    public synchronized void onError() {
                        onADError();
                    }

                    @Override
                    public void onAdClicked() {
                        if (mAdCallback != null) {
                            mAdCallback.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (mAdCallback != null) {
                            mAdCallback.onAdShow();
                        }
                    }
                });
                if (mContainer != null) {
                    mContainer.removeAllViews();
                }
                break;
            case AD_TYPE_DUANX:
                mExpressAD = new DuExpressAd(mContext, true);
                mExpressAD.loadAd(mFrom);
                mExpressAD.setAdListener(new NXADListener() {
                    @Override
                    public void onADReady() {

                    }

                    @Override
                    public void onAdClosed() {
                        if (mAdCallback != null) {
                            mAdCallback.onAdClosed();
                        }
                    }

                    @Override
                    public void onLoadFail() {

                    }

                    @Override
                    public void onLoadSuccess() {
                        if (mAdCallback != null) {
                            mAdCallback.onLoadSuccess();
                        }
                    }

                    @Override
                    public synchronized void onError() {
                        onADError();
                    }

                    @Override
                    public void onAdClicked() {
                        if (mAdCallback != null) {
                            mAdCallback.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (mAdCallback != null) {
                            mAdCallback.onAdShow();
                        }
                    }
                });
                if (mContainer != null) {
                    mContainer.removeAllViews();
                }
                break;
            case AD_TYPE_ZIXUAN:
                mExpressAD = new NativeAdRenderer(mContext, mWidth, true);

                mExpressAD.loadAd(mFrom);
                mExpressAD.setAdListener(new NXADListener() {
                    @Override
                    public void onADReady() {

                    }

                    @Override
                    public void onAdClosed() {
                        if (mAdCallback != null) {
                            mAdCallback.onAdClosed();
                        }
                    }

                    @Override
                    public void onLoadFail() {

                    }

                    @Override
                    public void onLoadSuccess() {
                        if (mAdCallback != null) {
                            mAdCallback.onLoadSuccess();
                        }
                    }

                    @Override
                    public synchronized void onError() {
                        onADError();
                    }

                    @Override
                    public void onAdClicked() {
                        if (mAdCallback != null) {
                            mAdCallback.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (mAdCallback != null) {
                            mAdCallback.onAdShow();
                        }
                    }
                });
                if (mContainer != null) {
                    mContainer.removeAllViews();
                }
                break;
            // No replacement was built. The method reports the error and returns before showInList
            // would be called on a null mExpressAD.
            default:
                if (mAdCallback != null) {
                    mAdCallback.onError();
                }
                return;
        }
        // Shows the replacement in the container saved by fill, which is null if fill has not run
        // yet.
        mExpressAD.showInList(mContainer, false);
    }

    /**
     * Returns -1 when no ad is held.
     */
    public int getType() {
        if (mExpressAD != null) {
            return mExpressAD.getAdType();
        }
        return -1;
    }

    /**
     * 填充广告
     */
    public void fill(ViewGroup parent) {

        // Here the place switch is checked first. A disabled place reports onError even when no ad
        // is held, and leaves the ad's listener and the container unchanged.
        if (!mADManager.isPlaceEnabled(PLACE_EXPRESS)) {
            if (mAdCallback != null) {
                mAdCallback.onError();
            }
            return;
        }

        if (mExpressAD != null) {
            // Replaces any listener the ad already had. onError leads into onADError, so a failure
            // falls back to the next enabled channel.
            mExpressAD.setAdListener(new NXADListener() {
                @Override
                public void onADReady() {

                }

                @Override
                public void onAdClosed() {
                    if (mAdCallback != null) {
                        mAdCallback.onAdClosed();
                    }
                }

                @Override
                public void onLoadFail() {

                }

                @Override
                public void onLoadSuccess() {
                    if (mAdCallback != null) {
                        mAdCallback.onLoadSuccess();
                    }
                }

                @Override
                public synchronized void onError() {
                    onADError();
                }

                @Override
                public void onAdClicked() {
                    if (mAdCallback != null) {
                        mAdCallback.onAdClicked();
                    }
                }

                @Override
                public void onAdShow() {
                    if (mAdCallback != null) {
                        mAdCallback.onAdShow();
                    }
                }
            });
            // Saved so that changeADType can show a replacement in the same container.
            mContainer = parent;
            if (mContainer != null) {
                mContainer.removeAllViews();
            }
            mExpressAD.showIn(mContainer);
        }
    }

    /**
     * Checks the place switch, then asks the held ad to refresh. It touches neither the container
     * nor the listener.
     */
    public void show() {

        if (!mADManager.isPlaceEnabled(PLACE_EXPRESS)) {
            if (mAdCallback != null) {
                mAdCallback.onError();
            }
            return;
        }

        if (mExpressAD != null) {
            mExpressAD.refresh();
        }
    }


    /**
     * Returns the held ad's getCount() rather than mChannel, and -1 when no ad is held.
     */
    public int getChannel() {
        if (mExpressAD != null) {
            return mExpressAD.getCount();
        }
        return -1;
    }

    /**
     * Only stores the listener. The relaying listeners read mAdCallback when each event arrives,
     * so a listener set after fill still gets later events.
     */
    public void setAdListener(NXADListener listener) {
        mAdCallback = listener;
    }

    /**
     * After this, fill and setDownloadListener have no ad to act on, and show only runs its place
     * check.
     */
    public void destory() {
        if (mExpressAD != null) {
            mExpressAD.release();
            mExpressAD = null;
        }
    }

    /**
     * Does nothing when no ad is held, for example after destory().
     */
    public void setDownloadListener(NXADDownloadListener listener) {

        if (mExpressAD != null) {
            mExpressAD.setDownloadListener(listener);
        }
    }
}
