/*
 * Picks one ad channel for placement "1" by walking ADManager's channel order from its first entry
 * until isChannelEnabled accepts one, then builds and starts loading that channel's FeedAd. The
 * caller registers a listener with setAdListener and calls fill to attach the ad to a ViewGroup.
 * fill installs a relaying listener whose onError runs onADError. There ADManager is asked for the
 * channel after the current one: -1 reports failure to the caller. Any other value makes
 * changeADType release the ad, build the next enabled channel's ad and show it in the container
 * that fill saved.
 */
package com.nx.sdk.coinad.ad;

import app.util.StringHelper;
import app.ad.log.AdLog;
import adlib.sdk.core.ad.loader.MediaGridAdapter;
import app.ad.provider.DuExpressAd;
import app.ad.render.NativeAdRenderer;
import app.ad.view.FeedAd;
import ad.wrapper.ExpressAd;

import android.content.Context;
import android.view.ViewGroup;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;

public class NXExpressAD {

    public static final String TAG = NXExpressAD.class.getSimpleName();

    /**
     * Placement key passed to every ADManager query here, so the channel order and the place
     * switch are both looked up for this one placement.
     */
    private static final String PLACE_EXPRESS = "1";

    /**
     * Channel numbers as returned by ADManager. The switches build ExpressAd for 0,
     * MediaGridAdapter for 1, DuExpressAd for 2 and NativeAdRenderer for 3. Any other value takes
     * the default branch.
     */
    private static final int AD_TYPE_CSJ = 0;
    private static final int AD_TYPE_TCNT = 1;
    private static final int AD_TYPE_DUANX = 2;
    private static final int AD_TYPE_ZIXUAN = 3;

    /**
     * Container last passed to fill, reused by changeADType to host a replacement ad. It stays
     * null until fill runs.
     */
    public ViewGroup mContainer;
    public Context mContext;
    public float mWidth;
    /**
     * The single ad this object holds. changeADType releases and replaces it, and destory releases
     * it and sets it to null, after which fill and setDownloadListener do nothing.
     */
    public FeedAd mExpressAD;
    public NXADListener mAdCallback;//ad广告的回调
    /**
     * -1 until the constructor's walk. After that it is the channel whose ad was last built, and
     * the point from which the next channel is looked up.
     */
    public int mChannel = -1;  // 走的哪个渠道
    public ADManager mADManager;
    /**
     * Source tag handed to every loadAd call, including the reloads done in changeADType.
     */
    public String mFrom = "";

    /**
     * Loading starts here, but the ad gets no listener from this class until fill or changeADType
     * attaches one.
     */
    public NXExpressAD(Context context, float width, String from) {

        mContext = context;
        mWidth = width;

        mADManager = ADManager.getInstance(mContext);
        int ad_channel = mADManager.getFirstADChannel(PLACE_EXPRESS);

        // The loop's only exit is the break, taken when isChannelEnabled returns true. Each pass
        // asks for the channel after the one just rejected. Example: with the order 2, 0, 3,
        // channel 2 disabled and channel 0 enabled, mChannel ends at 0.
        do {
            mChannel = ad_channel;
            if (ADManager.getInstance(mContext).isChannelEnabled(mChannel)) {
                break;
            }
            ad_channel = mADManager.getNextADChannel(mChannel, PLACE_EXPRESS);
        } while (true);


        mFrom = from;
        switch (mChannel) {
            case AD_TYPE_CSJ:
                // Channel 0 is built with 2 as the second argument here, while changeADType passes
                // 1 for the same channel.
                mExpressAD = new ExpressAd(mContext, 2);
                mExpressAD.loadAd(mFrom);
                break;
            case AD_TYPE_TCNT:
                mExpressAD = new MediaGridAdapter(mContext, mWidth);
                mExpressAD.loadAd(mFrom);
                break;
            case AD_TYPE_DUANX:
                mExpressAD = new DuExpressAd(mContext);
                mExpressAD.loadAd(mFrom);
                break;
            case AD_TYPE_ZIXUAN:
                mExpressAD = new NativeAdRenderer(mContext, mWidth);
                mExpressAD.loadAd(mFrom);
                break;
            // A channel outside 0 to 3 builds no ad and goes straight to the fallback in
            // onADError.
            default:
                onADError();
                break;
        }
        mFrom = from;
    }

    private void floatClose() {
    }

    /**
     * Peeks one channel past the current one only to decide whether to give up or switch.
     * changeADType then repeats the lookup itself and applies the enabled check. The log line
     * shows getType of the failing ad, or -1 when none is held.
     */
    private void onADError() {
        int ad_channel = mADManager.getNextADChannel(getChannel(), PLACE_EXPRESS);
        if (ad_channel == -1) {
            if (mAdCallback != null) {
                mAdCallback.onError();
            }
        } else {
            AdLog.log(TAG, StringHelper.toBuilder("AD TYPE ").append(getType()).append(", Change AD TYPE").toString());
            changeADType();
        }
    }

    /**
     * Synchronized, so two calls on one instance run one at a time and do not interleave the
     * release and rebuild of mExpressAD.
     */
    private synchronized void changeADType() {

        // The walk starts after the current channel, so the one that just failed is not picked
        // again unless ADManager's order returns to it.
        int ad_channel = mADManager.getNextADChannel(getChannel(), PLACE_EXPRESS);
        do {
            mChannel = ad_channel;
            if (ADManager.getInstance(mContext).isChannelEnabled(mChannel)) {
                break;
            }
            ad_channel = mADManager.getNextADChannel(mChannel, PLACE_EXPRESS);
        } while (true);


        AdLog.log(TAG, StringHelper.toBuilder("Next AD TYPE ").append(mChannel).toString());

        // The old ad is released before the new one is built, so only one ad is held at a time. If
        // the switch then takes default, getType logs -1.
        if (mExpressAD != null) {
            mExpressAD.release();
            mExpressAD = null;
        }

        switch (mChannel) {
            case AD_TYPE_CSJ:
                // Each case loads the new ad and then attaches a listener that relays events to
                // mAdCallback. That listener sends onError back into onADError, so a failure of
                // this channel moves on to the channel after it.
                mExpressAD = new ExpressAd(mContext, 1);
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
                        floatClose();
                    }
                });
                // Clears the previous ad's views before showInList at the end of the method adds
                // the new ad to the same container.
                if (mContainer != null) {
                    mContainer.removeAllViews();
                }
                break;
            case AD_TYPE_TCNT:
                mExpressAD = new MediaGridAdapter(mContext, mWidth);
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
                        floatClose();
                    }
                });
                if (mContainer != null) {
                    mContainer.removeAllViews();
                }
                break;
            case AD_TYPE_DUANX:
                mExpressAD = new DuExpressAd(mContext);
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
                        floatClose();
                    }
                });
                if (mContainer != null) {
                    mContainer.removeAllViews();
                }
                break;
            case AD_TYPE_ZIXUAN:
                mExpressAD = new NativeAdRenderer(mContext, mWidth);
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
                        floatClose();
                    }
                });
                if (mContainer != null) {
                    mContainer.removeAllViews();
                }
                break;
            // No ad was built, so the method returns before showInList, which would otherwise be
            // called on a null mExpressAD. onADError tries the channel after this one.
            default:
                onADError();
                return;
        }
        // Shows the replacement in the container saved by fill. This is null if fill has not run
        // yet.
        mExpressAD.showInList(mContainer, false);
    }

    /**
     * Returns the channel index chosen by the walks. getType instead asks the held ad for its own
     * type.
     */
    public int getChannel() {
        return this.mChannel;
    }

    /**
     * Returns -1 when no ad is held, for example after destory or when a switch built nothing.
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

        // With no ad held, fill does nothing at all and reports nothing to the caller.
        if (mExpressAD != null) {
            // Replaces any listener the ad already had. Its onError leads into onADError, so a
            // failed load or display of the first ad falls back to the next enabled channel.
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
                    floatClose();
                }
            });


            // The place switch is checked only after the listener is attached. A disabled place
            // reports onError and leaves the container untouched.
            if (!mADManager.isPlaceEnabled(PLACE_EXPRESS)) {
                if (mAdCallback != null) {
                    mAdCallback.onError();
                }
                return;
            }
            // Saved so that changeADType can show a replacement ad in the same place.
            mContainer = parent;
            if (mContainer != null) {
                mContainer.removeAllViews();
            }
            mExpressAD.showIn(mContainer);
        }
    }

    /**
     * Checks the place switch first, then asks the held ad to refresh. Unlike fill, it touches
     * neither the container nor the listener.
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
     * After this, fill and setDownloadListener do nothing, and show only runs its place check.
     */
    public void destory() {
        if (mExpressAD != null) {
            mExpressAD.release();
            mExpressAD = null;
        }
    }

    /**
     * Only stores the listener. The relaying listeners read mAdCallback when each event arrives,
     * so a listener set after fill still gets later events.
     */
    public void setAdListener(NXADListener listener) {
        mAdCallback = listener;
    }

    /**
     * Does nothing when no ad is held, after destory() or when the constructor built no ad.
     */
    public void setDownloadListener(NXADDownloadListener listener) {

        if (mExpressAD != null) {
            mExpressAD.setDownloadListener(listener);
        }
    }
}
