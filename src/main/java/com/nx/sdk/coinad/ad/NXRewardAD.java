/*
 * Loads and shows one reward ad for place "6". The ad comes from one of four channel
 * implementations, which ADManager picks. The constructor picks the first enabled channel. fill()
 * builds the matching loader, attaches mListner and starts loading, and show(activity) displays
 * the ad. mListner passes events on to the listener set with setAdListener. On a video, load or
 * general error it moves to the next enabled channel and starts again, and it reports onError only
 * when getNextADChannel returns -1. mChannel and mRewardAD are replaced on each fallback, and
 * setDownloadListener and destory need a loader that fill has built.
 */
package com.nx.sdk.coinad.ad;

import app.ad.loader.RewardAdLoader;
import app.ad.log.AdLog;
import app.ad.provider.RewardVideoLoader;
import app.ad.render.RewardVideoAd2;
import app.ad.view.RewardAd;

import android.app.Activity;
import android.content.Context;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXRewardADListener;
import com.nx.sdk.coinad.manager.ADManager;

public class NXRewardAD {
	public Context mContext;
	public String mUserid = "";
	public int mChannel = 0;
	public RewardAd mRewardAD;
	public NXRewardADListener mAdCallback;
	public Activity mActivity;
	public boolean mCached = false;

	public static final String TAG = "NXRewardAD";

	public NXRewardAD(Context context, String userid) {
		// Keeps the application context rather than the passed Context, which may be an Activity.
		this.mContext = context.getApplicationContext();
		this.mUserid = userid;
		// Start from the first channel of the reward place and skip disabled ones
		this.mChannel = ADManager.getInstance(mContext).getFirstADChannel("6");
		while (!ADManager.getInstance(mContext).isChannelEnabled(mChannel)) {
			mChannel = ADManager.getInstance(mContext).getNextADChannel(mChannel, "6");
		}
	}

	private void initAD() {
		// Channel numbers 0 to 3 map to four loader types. Any other value clears the loader and
		// enters the error fallback through mListner.onError.
		switch (mChannel) {
		case 0:
			mRewardAD = new ad.wrapper.RewardAd(mContext, mUserid);
			break;
		case 1:
			mRewardAD = new RewardAdLoader(mContext);
			break;
		case 2:
			mRewardAD = new RewardVideoLoader(mContext);
			break;
		case 3:
			mRewardAD = new RewardVideoAd2(mContext);
			break;
		default: {
			mRewardAD = null;
			mListner.onError();
			return;
		}
		}

		// The listener is attached before show() so that load results from the new loader reach
		// mListner.
		mRewardAD.setRewardListener(mListner);
		mRewardAD.show();
	}

	/**
	 * Each event is forwarded only when mAdCallback is set, so events that arrive before
	 * setAdListener are dropped.
	 */
	public NXRewardADListener mListner = new NXRewardADListener() {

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

		@Override
		public void onAdClosed() {
			if (mAdCallback != null) {
				mAdCallback.onAdClosed();
			}
		}

		@Override
		public void onReward() {
			if (mAdCallback != null) {
				mAdCallback.onReward();
			}
		}

		@Override
		public void onVideoComplele() {

			if (mAdCallback != null) {
				mAdCallback.onVideoComplele();
			}
		}

		// Video errors, load failures and general errors all lead to onADError.
		@Override
		public void onVideoError() {
			onError();
		}

		@Override
		public void onError() {
			onADError();
		}

		@Override
		public void onLoadFail() {
			onError();
		}

		@Override
		public void onLoadSuccess() {
			if (mAdCallback != null) {
				mAdCallback.onLoadSuccess();
			}

			// mCached is only set here, while cached() asks the loader's isReady instead.
			mCached = true;

			AdLog.log(TAG, "==============" + "LOAD REWARD SUCCESS");
		}

		@Override
		public void onVideoSkip() {
			if (mAdCallback != null) {
				mAdCallback.onVideoSkip();
			}
		}

		@Override
		public void onVideoBarClicked() {
			if (mAdCallback != null) {
				mAdCallback.onVideoBarClicked();
			}
		}

	};
	
	// Falls back to the next enabled channel; reports the error once no channel is left
	private void onADError() {
		mChannel = ADManager.getInstance(mContext).getNextADChannel(mChannel, "6");
		// When no channel is left, the caller gets onError and mChannel stays -1, so getChannel
		// then returns -1.
		if (mChannel == -1) {
			if (mAdCallback != null) {
				mAdCallback.onError();
			}
			return;
		}

		while (!ADManager.getInstance(mContext).isChannelEnabled(mChannel)) {
			mChannel = ADManager.getInstance(mContext).getNextADChannel(mChannel, "6");
		}
		
		// Uses the same mapping as initAD. An unknown number re-enters onADError through
		// mListner.onError, which advances the chain once more.
		switch (mChannel) {
		case 0:
			mRewardAD = new ad.wrapper.RewardAd(mContext, mUserid);
			break;
		case 1:
			mRewardAD = new RewardAdLoader(mContext);
			break;
		case 2:
			mRewardAD = new RewardVideoLoader(mContext);
			break;
		case 3:
			mRewardAD = new RewardVideoAd2(mContext);
			break;
		default: {
			mRewardAD = null;
			mListner.onError();
			return;
		}
		}
		
		mRewardAD.setRewardListener(mListner);
		mRewardAD.show();
	}

	public void setAdListener(NXRewardADListener listener) {
		this.mAdCallback = listener;
	}

	public void fill() {
		initAD();
	}

	public boolean cached() {

		// Returns false before fill or after destory.
		if (mRewardAD != null) {
			return mRewardAD.isReady();
		}
		return false;
	}

	public int getType() {
		if (mRewardAD != null) {
			return mRewardAD.getAdType();
		}

		return -1;
	}

	public void show(Activity activity) {
		// The place is checked at show time, so disabling it after fill still blocks display with
		// onError.
		if (!ADManager.getInstance(mContext).isPlaceEnabled("6")) {
			if (this.mAdCallback != null) {
				this.mAdCallback.onError();
			}
			return;
		}

		this.mActivity = activity;
		// Calling show without fill does nothing.
		if (mRewardAD != null) {
			mRewardAD.showIn(this.mActivity);
		}
	}

	/**
	 * Needs a built loader; fill must run again before the next show.
	 */
	public void destory() {
		mRewardAD.release();
		mRewardAD = null;
		mActivity = null;
	}
	public void setDownloadListener(NXADDownloadListener listener){
		mRewardAD.setDownloadListener(listener);
	}
	public int getChannel(){
		return mChannel;
	}
}
