/*
 * Keeps one process-wide NXCarouselAD, built from the application context with a width of the
 * screen width minus 40 and this class's name as its load tag, and hands it out through getAD().
 * destory releases the carousel and clears the shared instance so the next getInstance builds a
 * new one.
 */
package com.nx.sdk.coinad.ad;

import app.ad.util.DisplayUtil;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class NXBannerManager {
    public static final int AD_POOL_SIZE = 10;
    public ArrayList<NXCpuBannerAD> mBannerADList = new ArrayList<>();
    public Context mContext;
    public NXCarouselAD mBannerAD;
    public static NXBannerManager sInstance;
    public final static String TAG = NXBannerManager.class.getSimpleName();

    public NXBannerManager(Activity context) {
        mContext = context.getApplicationContext();
        initAD();
    }

    /**
     * Only the first Activity's application context is kept, and later arguments are ignored.
     */
    public static NXBannerManager getInstance(Activity context) {
        if (sInstance == null) {
            sInstance = new NXBannerManager(context);
        }
        return sInstance;
    }

    private void initAD() {
        mBannerAD = new NXCarouselAD(mContext, DisplayUtil.getScreenWidth(mContext) - 40.0F, TAG);
    }

    public NXCarouselAD getAD() {
        return mBannerAD;
    }

    public void destory() {
        if (mBannerAD != null) {
            mBannerAD.destory();
            mBannerAD = null;
        }
        // Only the stored instance clears the field, so destroying a separately built manager
        // leaves the shared one alone.
        if (sInstance == this) {
            sInstance = null;
        }
    }
}
