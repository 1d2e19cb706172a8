/*
 * Wraps one full-screen video ad for place "5". It picks the ad channel from ADManager and moves
 * on channel by channel when loading fails. The constructor chooses the first enabled channel,
 * fill builds and loads the matching VideoAd through initAD, and show plays it, either at once or
 * later from onLoadSuccess. Every VideoAd event goes through mListner, which reports shows and
 * clicks and forwards events to mAdCallback. An error runs onADError, which moves to the next
 * enabled channel and rebuilds the ad. Set the listener before fill, since an unknown channel
 * raises its error inside fill itself.
 */
package com.nx.sdk.coinad.ad;

import app.ad.log.AdLog;
import app.ad.loader.InterstitialAd;
import app.ad.render.FullScreenVideoAd;
import app.ad.view.VideoAd;
import app.util.StringHelper;
import ad.wrapper.FullScreenAdWrapper;

import android.app.Activity;
import android.content.Context;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXVideoADListener;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.report.ADReport;

public class NXFullScreenVideoAD {
	public static final String TAG = NXFullScreenVideoAD.class.getSimpleName();	
	public VideoAd			mFullScreenVideoAD;
	public NXVideoADListener mAdCallback;
	public ADManager			mADManager;
	public Context			   mContext;
	/**
	 * Keeps the context as passed in; only channel 1 builds its ad with it, while the other
	 * channels use the application context in mContext.
	 */
	public Context 			mQQContext;
	public String				mFrom = "";
	public Activity			mActivity;
	/**
	 * Set by show so that a load finishing later still plays the ad; no method here resets it.
	 */
	public boolean				mShow = false;	
	/**
	 * Channel in use; initAD maps 0, 1 and 3 to ad classes and treats any other value as an error.
	 */
	public int 				mChannel = -1;
	
	public NXFullScreenVideoAD(Context context, String from) {
		mContext  = context.getApplicationContext();
		mQQContext = context;
		mFrom  = from;
		
		mADManager = ADManager.getInstance(mQQContext);
		// skip channels that are disabled for the full screen video place
		mChannel = mADManager.getFirstADChannel("5");
		while (!ADManager.getInstance(mContext).isChannelEnabled(mChannel)) {
			mChannel = mADManager.getNextADChannel(mChannel, "5");
		}
	}

	public void fill() {
		initAD();
	}
	
	public void show(Activity activity) {
		mShow  = true;

		mActivity = activity;
		// If fill has not built an ad yet nothing plays here; initAD or onLoadSuccess plays it
		// later because mShow and mActivity are now set.
		if (mFullScreenVideoAD != null) {
			mFullScreenVideoAD.setVideoListener(mListner);
			mFullScreenVideoAD.playIn(activity);
		}
	}
	
	public int getChannel() {
		return mChannel;
	}
	
	public void destory() {
		if (mFullScreenVideoAD != null) {
			mFullScreenVideoAD.release();
			mFullScreenVideoAD = null;
		}
		
		// With mActivity null, a later onLoadSuccess no longer plays the ad.
		mActivity = null;
	}
	
	public void setAdListener(NXVideoADListener lstner) {
		mAdCallback = lstner;
	}
	
	public void setDownloadListener(NXADDownloadListener listener) {
		// Only reaches an ad that already exists, and a new ad built by changeADType does not
		// receive this listener.
		if (mFullScreenVideoAD != null)	{
			mFullScreenVideoAD.setDownloadListener(listener);
		}
	}
	
	public int getType() {
		int type = -1;
		if (mFullScreenVideoAD != null)	{
			// Stays -1 when no ad has been built or after destory.
			type = mFullScreenVideoAD.getAdType();
		}
		
		return type;
	}
	
	private void initAD() {
		switch (mChannel) {
		case 0:
			mFullScreenVideoAD = new FullScreenAdWrapper(mContext);
			break;
		case 1:
			mFullScreenVideoAD = new InterstitialAd(mQQContext);
			break;
		case 3:
			mFullScreenVideoAD = new FullScreenVideoAd(mContext);
			break;
			// Any channel without an ad class here, including -1, clears the ad and goes through
			// onError, so onADError either tries the next channel or tells mAdCallback.
			default:
				mFullScreenVideoAD = null;
				mListner.onError();
				return;
		}
		
		mFullScreenVideoAD.setVideoListener(mListner);
		mFullScreenVideoAD.load();
		if (mFullScreenVideoAD != null && mActivity != null && mShow) {
			mFullScreenVideoAD.playIn(mActivity);
		}
	}
	
	public NXVideoADListener mListner = new NXVideoADListener() {
		@Override
		public void onError() {
			onADError();
		}
		@Override
		public void onLoadSuccess() {
			if (mAdCallback != null) {
				mAdCallback.onLoadSuccess();
			}
			// Plays only if show came before the load finished; otherwise the caller's later show
			// plays it.
			if (mActivity != null && mShow) {
				mFullScreenVideoAD.playIn(mActivity);
			}
		}
		@Override
		public void onLoadFail() {
		}
		@Override
		public void onAdShow() {
			// Show and click reports use the channel and type that the VideoAd itself reports,
			// tagged with mFrom.
			ADReport.reportADShow(mContext, mFrom, mFullScreenVideoAD.getChannel(), mFullScreenVideoAD.getAdType());
			if (mAdCallback != null) {
				mAdCallback.onAdShow();
			}
		}
		@Override
		public void onAdClicked() {   
			ADReport.reportADClick(mContext, mFrom, mFullScreenVideoAD.getChannel(), mFullScreenVideoAD.getAdType());
			if (mAdCallback != null) {
				mAdCallback.onAdClicked();
			}
			
		}
		@Override
		public void onVideoComplele() {
			if (mAdCallback != null) {
				mAdCallback.onVideoComplele();
			}
			
		}
		@Override
		public void onAdClosed() {
			if (mAdCallback != null) {
				mAdCallback.onAdClosed();
			}
			
		}
		@Override
		public void onVideoBarClicked() {
			if (mAdCallback != null) {
				mAdCallback.onVideoBarClicked();
			}
			
		}

		@Override
		public void onVideoSkip() {
			if (mAdCallback != null) {
				mAdCallback.onVideoSkip();
			}
		}
	};
	
	/**
	 * Walks from the current channel to the next enabled one, releases the old ad and builds the
	 * new one through initAD; being synchronized, two channel changes never run at once on one
	 * object.
	 */
	private synchronized void changeADType(int type) {
		mChannel = mADManager.getNextADChannel(getChannel(), "5");
		while (!ADManager.getInstance(mContext).isChannelEnabled(mChannel)) {
			mChannel = mADManager.getNextADChannel(mChannel, "5");
		}
		
		AdLog.debug(TAG, StringHelper.toBuilder("Next AD TYPE ").append(mChannel).toString());
		if (mFullScreenVideoAD != null) {
			mFullScreenVideoAD.release();
			mFullScreenVideoAD = null;
		}
		initAD();
	}
	
	private void onADError() {
		// Example: if place "5" lists channels 0 then 3, a failure on 0 builds the channel-3 ad,
		// and a failure on 3 finds -1 and reaches the caller's onError.
		if (mADManager.getNextADChannel(getChannel(), "5") == -1) {
			if (mAdCallback != null) {
				mAdCallback.onError();
			}
			return;
		}
		
		AdLog.debug(TAG, StringHelper.toBuilder("AD TYPE ").append(getType()).append(", Change AD TYPE").toString());
		changeADType(getType());
	}
}
