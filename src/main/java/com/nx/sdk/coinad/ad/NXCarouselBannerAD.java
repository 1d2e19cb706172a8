package com.nx.sdk.coinad.ad;

import app.ad.view.AdView;
import app.ad.view.FeedAd;
import app.ad.sdk.core.cache.ExpressADCacheManager;
import sdk.ad.internal.core.config.AdConfigHolder;
import app.ad.task.DelayedTasks;
import app.ad.log.AdLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Rotates a banner inside a container. Each tick: a delayed handler message sends a package-scoped
 * broadcast, CarouselReceiver gets it, changeAD() runs, and changeAD() schedules the next tick.
 * Nothing moves until show() and onResume() have both run.
 */
public class NXCarouselBannerAD implements ExpressADCacheManager.CacheFinishedListener {
    public static final String TAG = NXCarouselBannerAD.class.getSimpleName();
    public int mChangeTime = 4000;
    public AdView mBannerAD;
    public NXADListener mAdCallback;
    public ADManager mADManager;
    public Context mContext;
    public CarouselReceiver mReceiver;
    public IntentFilter mIntentFilter;
    public ViewGroup mContainer;
    public NoLeakHandler mHandler;
    public long mUniID;
    private static final AtomicLong sNextUniID = new AtomicLong(System.currentTimeMillis());
    /**
     * Suffixed with mUniID so that each instance only receives its own ticks.
     */
    public static final String ACTION = "nx_change_banner_ad";
    public long mErrorCount = 0;
    public float mWidth;
    public boolean mDestory = false;
    public int mShowCount = 0;
    public boolean mShow = false;
    public ExpressADCacheManager mADCacheManager;
    public String mFrom = "null";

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
            // A container means fill() was called, so each shown ad queues the next rotation.
            if (mContainer != null) { //说明正在进行轮播
                sendChangeADMessage(false);
            }
        }

        @Override
        public void onLoadSuccess() {
            if (mAdCallback != null) {
                mAdCallback.onLoadSuccess();
            }
            mErrorCount = 0;
        }

        @Override
        public void onError() {
            // Counts consecutive failures; onLoadSuccess resets it. Errors 1 to 29 retry at once;
            // the 30th stops retrying.
            mErrorCount++;
            if (mErrorCount < 30) {
                changeAD(false);
            }
        }

        @Override
        public void onAdClicked() {
            if (mAdCallback != null) {
                mAdCallback.onAdClicked();
            }
        }

        @Override
        public void onLoadFail() {
        }

        @Override
        public void onAdClosed() {
        }
    };

    /**
     * 缓存加载完成
     */
    @Override
    public void onCacheFinished() {

        // changeAD(true) puts the next rotation 1000 ms out instead of waiting a full mChangeTime.
        if (!mDestory && mResume && mShow) {
            changeAD(true);
        }
    }

    public boolean mResume = false;

    private void checkExpressADNull(FeedAd expressAD) {
        if (expressAD == null) {
            mADCacheManager.startCache();
        }
        mADCacheManager.cacheListeners.add(this);
    }

    public void onResume() {
        mResume = true;
        sendChangeADMessage(false);
        // Registered on every resume and unregistered in onPause, so ticks arrive only while
        // resumed.
        mContext.registerReceiver(mReceiver, mIntentFilter);
        mADCacheManager.cacheListeners.add(this);
    }

    public void onPause() {

        // unregisterReceiver throws if the receiver is not registered. Any step after it is then
        // skipped and only logged.
        try {
            mResume = false;
            mHandler.removeMessages(1);
            mContext.unregisterReceiver(mReceiver);
            mADCacheManager.cacheListeners.remove(this);
        } catch (Exception e) {
            AdLog.logError(TAG, e.toString());
        }

    }


    public void destory() {
        // Set before the try, so later ticks and receives stop even if unregistering throws.
        mDestory = true;
        try {
            AdLog.logInfo(TAG, "Destory NXCarouselBannerAD: " + mUniID);
            // Stops onAdShow from scheduling further rotations.
            mContainer = null;
            mHandler.removeMessages(1);
            mHandler.removeCallbacksAndMessages(null);
            mContext.unregisterReceiver(mReceiver);
            mADCacheManager.cacheListeners.remove(this);
        } catch (Exception e) {
            AdLog.logError(TAG, e.toString());
        }
    }

    public NXCarouselBannerAD(final Context context, float width, int changeTime, String from) {
        this.mContext = context.getApplicationContext();
        // Taken from a shared counter seeded with the current time, so that every instance
        // in this process gets a different id.
        mUniID = sNextUniID.incrementAndGet();
        this.mADManager = ADManager.getInstance(context);
        mWidth = width;
        mChangeTime = changeTime;
        mFrom = from;

        mADCacheManager = ExpressADCacheManager.getInstance(mContext);

        mHandler = new NoLeakHandler(mContext);
        mReceiver = new CarouselReceiver();

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION + "_" + mUniID);

        //外面已经加载了广告
        if (mBannerAD != null) {
            mFrom = from;
        }
    }

    public NXCarouselBannerAD(final Context context, float width, String from) {
        this.mContext = context.getApplicationContext();
        mUniID = sNextUniID.incrementAndGet();
        mFrom = from;
        this.mADManager = ADManager.getInstance(context);
        mWidth = width;

        mADCacheManager = ExpressADCacheManager.getInstance(mContext);

        mHandler = new NoLeakHandler(mContext);
        mReceiver = new CarouselReceiver();

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION + "_" + mUniID);

        // Interval comes from config here; the other constructor takes it from the caller.
        mChangeTime = AdConfigHolder.getInstance(mContext).getRefreshInterval();

        // 外面已经加载了广告
        if (mBannerAD != null) {
            mBannerAD.loadAd(mFrom);
        } else {
            //延后1.5秒开始广告加载任务
            DelayedTasks.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Does nothing unless show() and onResume() have run by then, and schedules
                    // nothing either.
                    changeAD(false);
                }
            }, 1500);
        }
    }



    public void fill(final ViewGroup container) {
        // A null container is ignored; any earlier container stays in use.
        if (container == null) {
            return;
        }

        this.mContainer = container;

        if (mBannerAD != null) {
            mBannerAD.setAdListener(mInnerListner);
        }
    }

    private void initInnerContainer(int layoutRes) {
    }


    private void dissmissAnimation(ViewGroup oldLayout, int animTime) {
        if (oldLayout == null) {
            return;
        }
        if (oldLayout.getChildAt(0) != null) {
            View child = oldLayout.getChildAt(0);
            child.animate().alpha(50).setDuration(animTime);
            child.animate().scaleX(0.7f).setDuration(animTime);
            child.animate().scaleY(0.7f).setDuration(animTime);


        }
    }

    public int getType() {
        return mBannerAD != null ? mBannerAD.getAdType() : -1;
    }

    public int getChannel() {
        return mBannerAD != null ? mBannerAD.getWidth() : -1;
    }

    /**
     * @param isNow 是否立即进行更新
     */
    private void changeAD(boolean isNow) {

        // Guards every path, so ticks arriving after pause or destroy end the loop.
        if (!mDestory && mShow && mResume) {
            if ((mBannerAD != null) && mShow && mResume) {
                mBannerAD.loadAd(mFrom);
                mBannerAD.setAdListener(mInnerListner);
                mBannerAD.showIn(mContainer);
                mShowCount++;
                sendChangeADMessage(isNow);
                AdLog.logInfo(TAG, mUniID + "666666666666===================" + " change ad " + "=======================" + mFrom + "==============DESTROY: " + mDestory);
            } else {
                AdLog.logInfo(TAG, mUniID + "777777777777===================" + " change ad " + "=======================" + mFrom + "==============DESTROY: " + mDestory);
                // With no banner, just re-arms the tick, so the loop keeps polling every
                // mChangeTime.
                sendChangeADMessage(false);
            }
        }

    }


    private void sendChangeADMessage(boolean isNow) {


        AdLog.logInfo(TAG, mShow + "====================== SEND CHANGE MESSAGE ========" + mUniID + "===============" + mResume + "=========" + mFrom + "========================");
        if (mShow && mResume && !mDestory) {
            AdLog.logInfo(TAG, "====================== SENDING CHANGE MESSAGE ========" + mUniID + "=========" + mFrom + "========================");
            // Drops any pending tick first, so at most one rotation is queued at a time.
            mHandler.removeMessages(1);
            Bundle data = new Bundle();
            data.putLong("unid", mUniID);
            data.putString("from", mFrom);
            android.os.Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.setData(data);
            if (isNow) {
                mHandler.sendMessageDelayed(msg, 1000);
            } else {
                mHandler.sendMessageDelayed(msg, mChangeTime);
            }

        }
    }


    /**
     * Static with a weak reference, so a pending message keeps neither this carousel nor the
     * context alive. It uses the no-argument Handler constructor, so it must be created on a
     * thread with a Looper.
     */
    public static class NoLeakHandler extends Handler {
        public WeakReference<Context> mContext;

        public NoLeakHandler(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            AdLog.logInfo(TAG, "=========== Handler Receive Message " + msg.getData().getLong("unid") + "==============" + msg.getData().getString("from"));
            if (mContext != null && mContext.get() != null) {
                AdLog.logInfo(TAG, "=========== Send Broadcast ==============");
                Long unid = msg.getData().getLong("unid");
                Intent intent = new Intent(ACTION + "_" + unid);
                // Restricts the broadcast to this app's own package.
                intent.setPackage(mContext.get().getPackageName());
                mContext.get().sendBroadcast(intent);
            }
        }
    }


    public class CarouselReceiver extends BroadcastReceiver {
        private CarouselReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast already in flight can arrive after destory().
            if (mDestory) {
                return;
            }
            AdLog.logInfo(TAG, "=========== Receiver Receive Message " + mUniID + "======================");
            changeAD(false);
        }
    }


    public void setAdListener(NXADListener callback) {
        mAdCallback = callback;
    }

    public void show() {
        // Only sets the flag; rotation starts on the next onResume() or finished cache.
        mShow = true;
        if (mContainer != null) {
            if (mBannerAD != null) {
                mBannerAD.setAdListener(mInnerListner);
            }
        }
    }

}
