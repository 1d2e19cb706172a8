/*
 * Rotates feed ads taken from the shared express-ad cache inside a caller's container, swapping in
 * a new ad on a timer. The timer is a loop: sendChangeADMessage posts a delayed message on
 * NoLeakHandler, the handler broadcasts an action unique to this carousel, CarouselReceiver
 * receives it and calls changeAD, which shows the next cached ad and posts the next message. mShow
 * from show(), mResume from onResume and onPause, and mDestory from destory gate the rotation.
 * Rotation messages are posted only once show() and onResume() have both run.
 */
package com.nx.sdk.coinad.ad;

import sdk.ad.internal.core.config.AdConfigHolder;
import app.ad.sdk.core.cache.ExpressADCacheManager;
import app.ad.task.DelayedTasks;
import app.ad.log.AdLog;
import app.ad.util.DisplayUtil;
import app.ad.view.FeedAd;
import app.util.StringHelper;
import app.res.ids.LayoutRes2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.view.InnerContainer;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;

public class NXCarouselAD implements ExpressADCacheManager.CacheFinishedListener {
    public FeedAd mExpressAD;
    public Context mContext;
    public ADManager mADManager;
    public ExpressADCacheManager mADCacheManager;
    public NXADListener mAdCallback;
    /**
     * Milliseconds between rotations; the first constructor replaces this default with the
     * configured refresh interval, the second with its argument.
     */
    public int mChangeTime = 4000;
    public float mWidth;
    public InnerContainer mInnerContainer;
    public ViewGroup mContainer;
    public CarouselReceiver mReceiver;
    public IntentFilter mIntentFilter;
    public long mUniID;
    private static final AtomicLong sNextUniID = new AtomicLong(System.currentTimeMillis());
    public NoLeakHandler mHandler;
    public static final String ACTION = "nx_change_ad";
    /**
     * Errors since the last load success; onError stops switching ads once this reaches 30.
     */
    public long mErrorCount = 0;
    public boolean mDestory = false;
    /**
     * Ads put up by changeAD; while it is 0, fill and show treat the current ad as the first one.
     */
    public int mShowCount = 0;
    public boolean mShow = false;
    public String mFrom = "null";


    public final static String TAG = NXCarouselAD.class.getSimpleName();


    public NXCarouselAD(Context content, float width, String from) {
        mContext = content.getApplicationContext();
        // Taken from a shared counter seeded with the current time, so that every carousel
        // in this process gets a different id.
        mUniID = sNextUniID.incrementAndGet();
        mFrom = from;
        mADManager = ADManager.getInstance(content);
        mWidth = width;

        mADCacheManager = ExpressADCacheManager.getInstance(mContext);
        // Null when the cache is empty; checkExpressADNull then starts refilling and registers
        // this carousel for onCacheFinished.
        mExpressAD = mADCacheManager.obtainAd();
        // Handler() binds to the calling thread's Looper, so this constructor must run on a thread
        // that has one, such as the main thread.
        mHandler = new NoLeakHandler(mContext);
        mReceiver = new CarouselReceiver();
        mIntentFilter = new IntentFilter();
        // Example: id 42 gives the action nx_change_ad_42, so each carousel's receiver reacts only
        // to its own rotation broadcasts.
        mIntentFilter.addAction(ACTION + "_" + mUniID);
        mChangeTime = AdConfigHolder.getInstance(mContext).getRefreshInterval();
        checkExpressADNull(mExpressAD);
        if (mExpressAD != null) {
            mExpressAD.loadAd(mFrom);
        } else {
            // Retries after 1500 ms, but changeAD does nothing unless show() and onResume() have
            // run by then.
            DelayedTasks.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeAD(false);
                }
            }, 1500);
        }
    }

    /**
     * This constructor does not load the ad.
     */
    public NXCarouselAD(Context content, float width, int changeTime, String from) {
        mContext = content.getApplicationContext();
        mUniID = sNextUniID.incrementAndGet();
        mADManager = ADManager.getInstance(content);
        mWidth = width;
        // The interval comes from the argument rather than the configured refresh interval.
        mChangeTime = changeTime;
        mADCacheManager = ExpressADCacheManager.getInstance(mContext);
        mHandler = new NoLeakHandler(mContext);

        mExpressAD = mADCacheManager.obtainAd();
        mReceiver = new CarouselReceiver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION + "_" + mUniID);
        checkExpressADNull(mExpressAD);
        mFrom = from;
    }

    /**
     * Restarts caching only when no ad was obtained, but registers this carousel as a cache
     * listener on every call, including each changeAD.
     */
    private void checkExpressADNull(FeedAd feedAd) {
        if (feedAd == null) {
            mADCacheManager.startCache();
        }
        mADCacheManager.cacheListeners.add(this);
    }

    public boolean mResume = false;

    public void destory() {
        // Set first, so the receiver, changeAD, sendChangeADMessage and onCacheFinished all stop
        // even if a step below throws.
        mDestory = true;
        try {
            AdLog.debug(TAG, "Destory NXCarouselAD: " + mUniID);
            // With no container, onAdShow and onAdClosed no longer touch any view.
            mContainer = null;
            // Messages are dropped before unregisterReceiver, which throws
            // IllegalArgumentException when the receiver is not registered, for example after
            // onPause; the catch logs that.
            mHandler.removeMessages(1);
            mHandler.removeCallbacksAndMessages(null);
            mContext.unregisterReceiver(mReceiver);
            mADCacheManager.cacheListeners.remove(this);
        } catch (Exception e) {
            AdLog.warn(TAG, e.toString());
        }
    }

    /**
     * Stops the timer and broadcasts without setting mDestory, so a later onResume restarts them.
     */
    public void onPause() {
        try {
            mResume = false;
            mHandler.removeMessages(1);
            mContext.unregisterReceiver(mReceiver);
            mADCacheManager.cacheListeners.remove(this);
        } catch (Exception e) {
            AdLog.warn(TAG, e.toString());
        }
    }

    public void onResume() {
        mResume = true;
        // Posts a rotation mChangeTime ms ahead only if show() already ran; otherwise nothing is
        // posted until onAdShow or onCacheFinished while shown.
        sendChangeADMessage(false);

        mContext.registerReceiver(mReceiver, mIntentFilter);
        mADCacheManager.cacheListeners.add(this);
    }

    private void dissmissAnimation(ViewGroup parentView, int dismissAnimation) {
        if (parentView == null) {
            return;
        }
        if (parentView.getChildAt(0) != null) {
            View feedView = parentView.getChildAt(0);
            Long duration = (long) dismissAnimation;
            feedView.animate().alpha(50).setDuration(duration);
            feedView.animate().scaleX(0.7F).setDuration(duration);
            feedView.animate().scaleY(0.7F).setDuration(duration);
        }
    }

    private void initInnerContainer(int height) {
        if (height <= 0) {
            height = (int)(mWidth / 4 * 3);
        }
        if (mInnerContainer != null) {
            ViewGroup.LayoutParams params = mInnerContainer.getLayoutParams();
            params.width = DisplayUtil.dpToPx(mContext, (int)mWidth);
            params.height = height;
            mInnerContainer.setLayoutParams(params);

        }
    }

    /**
     * delay sets the wait before the following rotation: true means 1000 ms, false means
     * mChangeTime.
     */
    private void changeAD(boolean delay) {
        if (mDestory || !mShow || !mResume) return;
        mExpressAD = mADCacheManager.obtainAd();
        checkExpressADNull(mExpressAD);
        // With an empty cache the rotation is retried on the normal interval; checkExpressADNull
        // has already started refilling.
        if (mExpressAD == null || !mShow || !mResume) {
            AdLog.debug(TAG, mUniID + "777777777777" + "=================== change ad =======================" + mFrom + "==============" + "DESTROY: " + mDestory);
            sendChangeADMessage(false);
            return;
        }
        // Rotated ads always go in muted, with showInList(..., true).
        mExpressAD.loadAd(mFrom);
        mExpressAD.setAdListener(mInnerListner);
        mExpressAD.showInList(mContainer, true);
        mExpressAD.setMuted(true);
        mShowCount++;

        sendChangeADMessage(delay);
        AdLog.debug(TAG, mUniID + "666666666666" + "=================== change ad =======================" + mFrom + "==============" + "DESTROY: " + mDestory);
    }

    private void sendChangeADMessage(boolean delay) {
        AdLog.debug(TAG, mShow + "====================== SEND CHANGE MESSAGE ========" + mUniID + "===============" + mResume + "=========" + mFrom + "========================");
        if (mShow && mResume && !mDestory) {
            AdLog.debug(TAG, StringHelper.toBuilder("====================== SENDING CHANGE MESSAGE ========").append(mUniID).append("=========").append(mFrom).append("========================").toString());
            // Dropping any pending message first keeps at most one rotation queued, so each call
            // restarts the countdown. Example: with mChangeTime 30000, changeAD posts a message,
            // onAdShow fires 2 s later and replaces it, so the next rotation comes 30 s after the
            // ad showed.
            mHandler.removeMessages(1);
            Bundle b = new Bundle();
            // The handler reads unid to build the broadcast action; from is only logged.
            b.putLong("unid", mUniID);
            b.putString("from", mFrom);
            Message m = mHandler.obtainMessage();
            m.what = 1;
            m.setData(b);
            Long duration = (long) mChangeTime;
            if (delay) {
                duration = 1000L;
            }
            mHandler.sendMessageDelayed(m, duration);
        }
    }

    public void setAdListener(NXADListener adListener) {
        mAdCallback = adListener;
    }

    /**
     * An inner class, so each receiver drives its own carousel; registered without a Handler, it
     * gets onReceive on the main thread.
     */
    public class CarouselReceiver extends BroadcastReceiver {

        private CarouselReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mDestory) return;
            AdLog.debug(TAG, StringHelper.toBuilder("=========== Receiver Receive Message ").append(mUniID).append("======================").toString());
            changeAD(false);
        }
    }

    /**
     * Forwards events to mAdCallback and drives rotation: a shown ad restarts the timer, an error
     * switches ads at once, and a closed ad gets a fresh inner layout and a rotation after 1000
     * ms.
     */
    public NXADListener mInnerListner = new NXADListener() {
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
            if (mContainer != null) {
                sendChangeADMessage(false);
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
            // A success restores the full error budget used by onError.
            mErrorCount = 0;
        }

        @Override
        public void onAdClicked() {
            if (mAdCallback != null) {
                mAdCallback.onAdClicked();
            }
        }

        @Override
        public void onError() {
            mErrorCount++;
            // Errors 1 to 29 since the last success each try another ad; from the 30th on, errors
            // no longer call changeAD, though a message already pending still rotates.
            if (mErrorCount < 30) {
                changeAD(false);
            }
        }

        @Override
        public void onAdClosed() {
            if (mContainer != null) {
                // With attachToRoot false the layout gets the container's layout params but must
                // be added explicitly, as the next line does.
                mInnerContainer = (InnerContainer) LayoutInflater.from(mContext).inflate(LayoutRes2.nx_carouselad_layout, mContainer, false);
                mContainer.addView(mInnerContainer);
                sendChangeADMessage(true);
            }
        }
    };

    public void fill(ViewGroup contianer) {
        // Stores the container; when no ad is cached yet only the container is kept, and changeAD
        // fills it later.
        if (contianer == null) return;
        mContainer = contianer;
        if (mExpressAD != null) {
            mExpressAD.setAdListener(mInnerListner);
            // This layout is not added to the container; it is kept so show() finds a non-null
            // mInnerContainer.
            mInnerContainer = (InnerContainer) LayoutInflater.from(mContext).inflate(LayoutRes2.nx_carouselad_layout, mContainer, false);
            // Before any rotation the ad is shown with false, afterwards with true, the flag
            // changeAD passes.
            if (mShowCount == 0) {
                mExpressAD.showInList(mContainer, false);
            } else {
                mExpressAD.showInList(mContainer, true);
            }
        }
    }

    public void show() {
        // Marks the carousel shown but posts no rotation itself; the timer starts from onResume,
        // onAdShow or onCacheFinished.
        mShow = true;
        if (mContainer != null && mInnerContainer != null) {
            if (mExpressAD != null) {
                mExpressAD.setAdListener(mInnerListner);
                // Only the first ad plays with sound; once changeAD has run, ads stay muted.
                if (mShowCount == 0) {
                    mExpressAD.setMuted(false);
                } else {
                    mExpressAD.setMuted(true);
                }
            }
        }
    }

    /**
     * Static and holding the context weakly, so a pending delayed message does not keep a context
     * alive; the carousel passes its application context.
     */
    public static class NoLeakHandler extends Handler {
        public WeakReference<Context> mContext;

        public NoLeakHandler(Context content) {
            mContext = new WeakReference<Context>(content);
        }

        @Override
        public void handleMessage(Message msg) {
            AdLog.debug(TAG, StringHelper.toBuilder("=========== Handler Receive Message ").append(msg.getData().getLong("unid")).append("==============").append(msg.getData().getString("from")).toString());
            // The broadcast is skipped if the context has been collected, and setPackage limits
            // delivery to this app.
            if (mContext != null && mContext.get() != null) {
                AdLog.debug(TAG, "=========== Send Broadcast ==============");
                Long unid = msg.getData().getLong("unid");
                Intent intent = new Intent(ACTION + "_" + unid);
                intent.setPackage(mContext.get().getPackageName());
                mContext.get().sendBroadcast(intent);
            }
        }
    }

    public int getType() {
        if (mExpressAD != null) {
            return mExpressAD.getAdType();
        }
        // -1 while no ad is held, such as when the last cache lookup came back empty.
        return -1;
    }

    public int getChannel() {
        if (mExpressAD != null) {
            return mExpressAD.getChannel();
        }
        return -1;
    }

    @Override
    public void onCacheFinished() {
        // Called by the cache manager after a refill; rotates at once and posts the next rotation
        // 1000 ms later, which a later onAdShow resets to mChangeTime.
        if (mDestory || !mResume || !mShow) return;
        changeAD(true);
    }
}
