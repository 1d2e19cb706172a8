/*
 * Shows an interstitial ad taken ready-made from the shared InterstitialCache rather than loading
 * one itself. The constructor takes a cached InteractionAdWrapper and hooks mADListener onto it;
 * fill retries the take if the cache was empty and then prepares the ad. show displays it only
 * when place "4" and the channel are enabled. mADListener forwards every event to mAdCallback, and
 * on a show it also drops the shown ad from the cache and may schedule a refill.
 */
package com.nx.sdk.coinad.ad;

import app.ad.log.AdLog;
import app.ad.task.DelayedTasks;
import app.util.StringHelper;
import sdk.ad.internal.core.wrapper.CacheRefillTask;
import ad.wrapper.InteractionAdWrapper;
import sdk.ad.internal.core.wrapper.InterstitialCache;

import android.app.Activity;
import android.content.Context;

import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;

public class NXInterstitialAD {
    public static final String TAG = NXInterstitialAD.class.getSimpleName();
    public Activity mActivity;
    public InteractionAdWrapper mInterstitial;
    public InterstitialCache mCache;
    public NXADListener mAdCallback;
    public String mFrom;
    public Context mContext;
    public boolean mEnabled = true;
    /**
     * getType adds mChannel to this base, so with the defaults the type is 7 + 0 = 7.
     */
    public int mType = 7;
    /**
     * No method here changes it, so show checks whether channel 0 is enabled.
     */
    public int mChannel = 0;

    public NXInterstitialAD(Context context, String from) {
        mContext = context;
        mFrom = from;

        mCache = InterstitialCache.getInstance(mContext);
        // take can come back null when the cache is empty; fill tries again.
        mInterstitial = mCache.take();
        if (mInterstitial != null) mInterstitial.adListener = mADListener;
    }

    public void fill() {
        if (mInterstitial == null) {
            mInterstitial = InterstitialCache.getInstance(mContext).take();
            if (mInterstitial != null) mInterstitial.adListener = mADListener;
        }
        if (mInterstitial != null) {
            // initWith runs on every fill, including for an ad that came ready-made from the
            // cache.
            mInterstitial.initWith(mContext);
        }
    }

    public boolean isReady() {
        // Ready means an ad was taken and reports itself cached; with no ad taken the answer is
        // false.
        AdLog.logInfo(TAG, StringHelper.toBuilder("==============").append(mInterstitial).append("            ")
                .append(mInterstitial != null && mInterstitial.isCached()).toString());
        if (mInterstitial != null) {
            return mInterstitial.isCached();
        }
        return false;
    }

    /**
     * Shows only when place "4" and this object's channel are both enabled and an ad was taken
     * from the cache. Otherwise the call does nothing.
     */
    public void show(Activity activity) {
        boolean adEnabled = ADManager.getInstance(activity).isPlaceEnabled("4");
        boolean channelEnabled = adEnabled && ADManager.getInstance(activity).isChannelEnabled(getChannel());
        if (adEnabled && channelEnabled && mInterstitial != null) {
            mInterstitial.show(activity);
        }
    }

    public int getChannel() {
        return mChannel;
    }

    public int getType() {
        return mType + mChannel;
    }

    public void setAdListener(NXADListener lstner) {
        mAdCallback = lstner;
    }

    public NXADListener mADListener = new NXADListener() {
        @Override
        public void onError() {
            if (mAdCallback != null) {
                mAdCallback.onError();
            }
        }

        @Override
        public void onLoadSuccess() {
            if (mAdCallback != null) {
                mAdCallback.onLoadSuccess();
            }

            AdLog.logInfo(TAG, "Interstitial load success......");
        }

        @Override
        public void onAdShow() {
            // If place "4" is disabled when the show event arrives, the caller gets onError
            // instead of onAdShow and the cache is left untouched.
            boolean enabled = ADManager.getInstance(mContext).isPlaceEnabled("4");
            if (!enabled) {
                if (mAdCallback != null) {
                    mAdCallback.onError();
                }
                return;
            }

            if (mAdCallback != null) {
                mAdCallback.onAdShow();
            }

            if (mInterstitial != null) {
                InterstitialCache cache = InterstitialCache.getInstance(mContext);
                InteractionAdWrapper interstitial = mInterstitial;
                // Example: an ad shown 90 seconds after the last fill that empties cachedAds posts
                // a CacheRefillTask to run after 5000 ms; at 150 seconds no refill is posted here.
                if (interstitial != null) cache.cachedAds.remove(interstitial);
                // refill the emptied cache shortly if it was filled less than two minutes ago
                if (cache.cachedAds.size() == 0 && System.currentTimeMillis() - cache.fillTime < 120000L) {
                    DelayedTasks.postDelayed(new CacheRefillTask(cache), 5000);
                }
            }
        }

        @Override
        public void onLoadFail() {
            if (mAdCallback != null) {
                mAdCallback.onLoadFail();
            }
        }

        @Override
        public void onAdClicked() {
            if (mAdCallback != null) {
                mAdCallback.onAdClicked();
            }
        }

        @Override
        public void onADReady() {
            if (mAdCallback != null) {
                mAdCallback.onADReady();
            }

        }

        @Override
        public void onAdClosed() {
            if (mAdCallback != null) {
                mAdCallback.onAdClosed();
            }
        }
    };
}
