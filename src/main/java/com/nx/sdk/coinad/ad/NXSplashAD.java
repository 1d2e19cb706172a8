/*
 * Builds and shows a splash ad for place "7" through one of four channel implementations that
 * ADManager picks. The constructor selects the first enabled channel, creates the matching splash
 * object and attaches mListener. show(container) checks the place, clears the container, remembers
 * it and displays the ad there. When an error arrives, mListener checks for a next channel. If one
 * exists, changeADType builds it and shows it again in the remembered container; otherwise the
 * caller's onError fires. Other events pass to the listener given to setADListener.
 */
package com.nx.sdk.coinad.ad;

import app.ad.loader.SplashLoader;
import app.ad.provider.SplashAdLoader;
import app.ad.render.SplashAd2;
import app.ad.view.SplashAd;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXSplashADListener;
import com.nx.sdk.coinad.manager.ADManager;

public class NXSplashAD {
	public SplashAd mSplashAD;
	public Context mContext;
	public Activity mActivity;
	public TextView mSkipView;
	public ViewGroup mContainer;
	/**
	 * The constructor replaces this default. The value goes to the channel 0 and 1 constructors
	 * and to setFetchDelay in show.
	 */
	public int mTimeout = 3000;
	public int mWidth = 0;
	public int mHeight = 0;
	public int channel = -1;
	public NXSplashADListener mAdCallback;

	public static final String TAG = "NXSplashAD";

	public NXSplashAD(Activity activity, TextView skipView, int timeout, int width, int height) {
		// ADManager and channel 0 use the application context, and the other channels use the
		// Activity.
		this.mContext = activity.getApplicationContext();
		this.mActivity = activity;
		this.mSkipView = skipView;
		this.mTimeout = timeout;
		this.mHeight = height;
		this.mWidth = width;

		// Start from the first channel of the splash place and skip disabled ones
		channel = ADManager.getInstance(mContext).getFirstADChannel("7");

		while (!ADManager.getInstance(mContext).isChannelEnabled(channel)) {
			channel = ADManager.getInstance(mContext).getNextADChannel(channel, "7");
		}

		switch (channel) {
		case 0:
			mSplashAD = new ad.wrapper.SplashAd(mContext, mTimeout, mWidth, mHeight);
			break;
		case 1:
			mSplashAD = new SplashLoader(mActivity, mSkipView, mTimeout);
			break;
		case 2:
			mSplashAD = new SplashAdLoader(mActivity);
			break;
		case 3:
			mSplashAD = new SplashAd2(mActivity);
			break;
		// mSplashAD stays null here. mListener is already set, because field initializers run
		// before the constructor body, so onError can still fall back to a later channel.
		default: {
			if (mListener != null) {
				mListener.onError();
			}
			return;
			
		}
		}

		// Only the object made by the switch gets the listener here; changeADType attaches it in
		// each case.
		mSplashAD.setSplashListener(mListener);

	}

	// Switches to the next enabled channel and shows it again if a container was given
	private void changeADType() {
		// Advances from the current channel so that the failed one is not tried again.
		channel = ADManager.getInstance(mContext).getNextADChannel(channel, "7");
		
		while (!ADManager.getInstance(mContext).isChannelEnabled(channel)) {
			channel = ADManager.getInstance(mContext).getNextADChannel(channel, "7");
		}
		
		switch (channel) {
		case 0:
			mSplashAD = new ad.wrapper.SplashAd(mContext, mTimeout, mWidth, mHeight);
			mSplashAD.setSplashListener(mListener);
			break;
		case 1:
			mSplashAD = new SplashLoader(mActivity, mSkipView, mTimeout);
			mSplashAD.setSplashListener(mListener);
			break;
		case 2:
			mSplashAD = new SplashAdLoader(mActivity);
			mSplashAD.setSplashListener(mListener);
			break;
		case 3:
			mSplashAD = new SplashAd2(mActivity);
			mSplashAD.setSplashListener(mListener);
			break;
		// mListener is never null, so this returns and leaves the previous splash object in
		// mSplashAD.
		default: {
				if (mListener != null) {
					mListener.onError();
					return;
				}
		}
		}

		// The new channel is shown again only if show was called earlier; otherwise it waits for
		// the next show call.
		if (mContainer != null) {
			show(mContainer);
		}
	}

	public NXSplashADListener mListener = new NXSplashADListener() {

		@Override
		public void onAdShow() {

			if (mAdCallback != null) {
				mAdCallback.onAdShow();
			}
		}

		@Override
		public void onAdSkip() {

			if (mAdCallback != null) {
				mAdCallback.onAdSkip();
			}
		}

		@Override
		public void onAdClicked() {

			if (mAdCallback != null) {
				mAdCallback.onAdClicked();
			}
		}

		@Override
		public void onError() {
			// Looks ahead without changing channel; changeADType then advances from the same
			// value.
			int next = ADManager.getInstance(mContext).getNextADChannel(getChannel(), "7");

			if (next == -1) {
				if (mAdCallback != null) {
					mAdCallback.onError();
				}
			} else {
				changeADType();
			}

		}

		@Override
		public void onAdClose() {

			if (mAdCallback != null) {
				mAdCallback.onAdClose();
			}
		}

		@Override
		public void onAdTimeOver() {
			if (mAdCallback != null) {
				mAdCallback.onAdTimeOver();
			}
		}

		@Override
		public void onSplashAdLoad() {

			if (mAdCallback != null) {
				mAdCallback.onSplashAdLoad();
			}
		}

		@Override
		public void onTimeout() {

			if (mAdCallback != null) {
				mAdCallback.onTimeout();
			}
		}

	};

	public void show(ViewGroup container) {

		// mSplashAD is null after the constructor's default path or after destory.
		if (mSplashAD == null) {
			if (this.mAdCallback != null) {
				this.mAdCallback.onError();
			}
			return;
		}
		
		if (!ADManager.getInstance(mContext).isPlaceEnabled("7")) {
			if (this.mAdCallback != null) {
				this.mAdCallback.onError();
			}
			return;
		}

		mContainer = container;
		// Removes any views left in the container, such as a failed channel's view, before the
		// next ad is drawn.
		mContainer.removeAllViews();
		mSplashAD.setFetchDelay(mTimeout);
		mSplashAD.showIn(mContainer);
	}

	public void destory() {
		// Needs a splash object; show after this reports onError.
		mSplashAD.release();
		mSplashAD = null;
	}

	public void setADListener(NXSplashADListener listener) {
		this.mAdCallback = listener;
	}

	public void setDownloadListener(NXADDownloadListener listener) {

		if (mSplashAD != null) {
			// The download listener goes only to the current object, and one built later by
			// changeADType does not get it.
			mSplashAD.setDownloadListener(listener);
		}
	}
	public int getChannel(){
		return this.channel;
	}
	
	public int getType(){
		// Returns -1 when there is no splash object.
		if(this.mSplashAD == null){
			return -1;
		}
		
		return this.mSplashAD.getAdType();
	}

}
