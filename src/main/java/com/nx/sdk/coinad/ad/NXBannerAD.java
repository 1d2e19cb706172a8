/*
 * Picks a banner provider from the ad manager's channel order for slot "8", builds the matching
 * AdView, loads it and relays its events to one caller-supplied NXADListener. When the active
 * banner reports an error, onADError asks for the next channel, and changeADType releases the old
 * view, builds and loads the replacement and shows it in the container saved by show(). Both
 * places step over channels above 2. The caller's onError fires only when the lookup leaves no
 * channel in 0..2. setAdListener may be called after construction, since each event reads
 * mAdCallback when it arrives.
 */
package com.nx.sdk.coinad.ad;

import app.ad.provider.ChannelBannerAD;
import app.ad.log.AdLog;
import app.ad.view.AdView;
import app.util.StringHelper;

import android.content.Context;
import android.view.ViewGroup;

import com.nx.sdk.coinad.CoinAD;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;

public class NXBannerAD {
    public Context mContext = null;
    public String mFrom = "";
    public ADManager mADManager;
    public NXADListener mAdCallback;
    public AdView mBannerAD;
    /**
     * Holds the mediaId from the constructor; it is passed to the channel 0 and 1 banner
     * constructors on every switch.
     */
    public long time;
    public float mWidth;
    /**
     * Null until show() runs; changeADType shows each replacement banner in whatever is stored
     * here.
     */
    public ViewGroup mContainer;
    public final static String TAG = NXBannerAD.class.getSimpleName();

    public NXBannerAD(Context context, long mediaId, String mFrom) {
        this.mContext = context;
        this.mFrom = mFrom;
        this.time = mediaId;
        mADManager = ADManager.getInstance(context);
        // Every channel lookup in this class uses the same slot key "8".
        int type = mADManager.getFirstADChannel("8");
        // only channels 0..2 can serve banners, skip the others
        while (type > 2) {
            type = mADManager.getNextADChannel(type, "8");
        }
        AdView bannerAD = null;
        // Example: if the manager returns 4 first and 1 as the channel after 4, the loop leaves
        // type at 1 and an app.ad.loader.BannerAd is built.
        switch (type) {
            case 0:
                bannerAD = new ad.wrapper.BannerAd(mContext, time);
                break;
            case 1:
                bannerAD = new app.ad.loader.BannerAd(mContext, time);
                break;
            case 2:
                bannerAD = new ChannelBannerAD(mContext);
                break;
            default:
                // Reached when the lookup ends outside 0..2, such as -1; mBannerAD is still null
                // here, so getChannel() inside onADError reports -1.
                onADError();
                return;
        }
        mBannerAD = bannerAD;
        bannerAD.loadAd(mFrom);
        // Each event is relayed to mAdCallback when one is set; load failures are ignored, and
        // errors go to onADError to try the next channel.
        mBannerAD.setAdListener(new NXADListener() {
            @Override
            public void onADReady() {
                if (mAdCallback != null) {
                    mAdCallback.onADReady();
                }
            }

            @Override
            public void onAdShow() {
                if (mAdCallback != null) {
                    mAdCallback.onAdShow();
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
            public void onAdClicked() {
                if (mAdCallback != null) {
                    mAdCallback.onAdClicked();
                }
            }

            @Override
            public synchronized void onError() {
                onADError();
            }

            @Override
            public void onAdClosed() {
                if (mAdCallback != null) {
                    mAdCallback.onAdClosed();
                }
            }
        });
    }

    /**
     * Synchronized on this NXBannerAD, so concurrent switches run one after another; the next
     * channel is found from the current banner's own channel.
     */
    private synchronized void changeADType(int type) {
        int nextType = mADManager.getNextADChannel(mBannerAD.getChannel(), "8");
        while (nextType > 2) {
            nextType = mADManager.getNextADChannel(nextType, "8");
        }
        AdLog.warn(TAG, "Next AD TYPE " + nextType);
        AdView bannerAD = null;
        switch (nextType) {
            case 0:
                bannerAD = new ad.wrapper.BannerAd(mContext, time);
                break;
            case 1:
                bannerAD = new app.ad.loader.BannerAd(mContext, time);
                break;
            case 2:
                bannerAD = new ChannelBannerAD(mContext);
                break;
            default:
                if (mAdCallback != null) {
                    mAdCallback.onError();
                }
                return;
        }
        // The old view is released only once a replacement exists, so the default branch above
        // leaves the current banner in place.
        mBannerAD.release();
        mBannerAD = bannerAD;
        mBannerAD.loadAd(mFrom);
        mBannerAD.setAdListener(new NXADListener() {
            @Override
            public void onADReady() {
                if (mAdCallback != null) {
                    mAdCallback.onADReady();
                }
            }

            @Override
            public void onAdShow() {
                if (mAdCallback != null) {
                    mAdCallback.onAdShow();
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
            public void onAdClicked() {
                if (mAdCallback != null) {
                    mAdCallback.onAdClicked();
                }
            }

            @Override
            public synchronized void onError() {
                onADError();
            }

            @Override
            public void onAdClosed() {
                if (mAdCallback != null) {
                    mAdCallback.onAdClosed();
                }
            }
        });
        // A replacement is shown at once, unlike the constructor's first banner, which waits for
        // show().
        mBannerAD.showIn(mContainer);
    }

    /**
     * A -1 from the next-channel lookup means the order is used up, and then the caller's onError
     * fires (changeADType also fires it when no channel 0..2 is left).
     */
    private void onADError() {
        AdLog.debug("test",TAG + "     onADError");
        int next = mADManager.getNextADChannel(getChannel(), "8");
        if (next == -1) {
            if (mAdCallback != null) {
                mAdCallback.onError();
            }
        } else {
            // Example: current channel 1 and the order continues 5 then ends; next is 5, so
            // changeADType runs, skips 5, reaches -1 and fires onError.
            AdLog.warn(TAG, StringHelper.toBuilder("AD TYPE ").append(mBannerAD.getAdType()).append(", Change AD TYPE").toString());
            changeADType(mBannerAD.getAdType());
        }
    }

    public void show(ViewGroup container) {
        if (mBannerAD != null) {
            this.mContainer = container;
            mBannerAD.showIn(mContainer);
            // Publishes the banner's height through the CoinAD singleton's mBannerHeight once it
            // has been placed in the container.
            CoinAD.getInstance().mBannerHeight = mBannerAD.getHeight();
        }
    }

    public void destory() {
        if (mBannerAD != null) {
            // Afterwards getType and getChannel return -1 and show() does nothing.
            mBannerAD.release();
            mBannerAD = null;
        }
    }

    public int getType() {
        if (mBannerAD != null) {
            return mBannerAD.getAdType();
        }
        // -1 means no banner is held, either after destory or when construction found no usable
        // channel.
        return -1;
    }

    public int getChannel() {
        if (mBannerAD != null) {
            return mBannerAD.getChannel();
        }
        return -1;
    }

    public void setAdListener(NXADListener adListener) {
        this.mAdCallback = adListener;
    }
}
