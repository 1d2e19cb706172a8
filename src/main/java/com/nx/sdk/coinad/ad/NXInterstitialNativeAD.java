/*
 * Loads and shows an interstitial ad for place "4", choosing among three loader classes by the
 * channel ADManager returns and moving to the next channel when one fails. The constructor builds
 * the loader for the first channel, fill hooks mListner to it and starts loading in the given
 * activity, and show marks mIsShow and shows it. mListner forwards events to mAdCallback. On an
 * error or failed load it asks for the channel after the current one, and changeADType swaps in
 * that channel's loader. Both fill and show send onError instead when place "4" is disabled.
 */
package com.nx.sdk.coinad.ad;

import app.ad.log.AdLog;
import sdk.ad.internal.core.loader.LoaderInterstitialAd;
import sdk.ad.internal.core.provider.ProviderInterstitialAd;
import app.ad.view.FullScreenAd;
import app.util.StringHelper;
import ad.wrapper.InteractionAdWrapper;

import android.app.Activity;
import android.content.Context;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;

public class NXInterstitialNativeAD {
	public static final String TAG = NXExpressAD.class.getSimpleName();
	public FullScreenAd mInterstitialAD;
	public NXADListener mAdCallback;
	public Context mContext;
	public Activity		mActivity;
	/**
	 * Set by show and never reset here, so every later successful load or channel change shows the
	 * ad in mActivity at once.
	 */
	public boolean			mIsShow = false;
	
    public NXInterstitialNativeAD(Context context) {
    	mContext = context;
    	int channel = ADManager.getInstance(mContext).getFirstADChannel("4");
        // Channel 0 and any other value, including -1, both get the InteractionAdWrapper, so a
        // loader always exists after construction; disabled channels are not skipped here.
        switch (channel) {
        case 0:
        	mInterstitialAD = new InteractionAdWrapper(mContext);
        	break;
        case 1:
        	mInterstitialAD = new LoaderInterstitialAd(mContext);
        	break;
        case 2:
        	mInterstitialAD = new ProviderInterstitialAd(mContext);
        	break;
        default:
        	mInterstitialAD = new InteractionAdWrapper(mContext);
        	break;
        }
    }
    
    public void fill(Activity activity) {
		boolean enabled = ADManager.getInstance(mContext).isPlaceEnabled("4");
		if (!enabled) {
			if (mAdCallback != null) {
				mAdCallback.onError();
			}
			return;
		}
		
		mActivity = activity;
		// fill and show both point the loader at mListner before using it, so the fallback logic
		// sees its events.
		mInterstitialAD.setAdListener(mListner);
		mInterstitialAD.initWith(mActivity);
	}
    
	public void show(Activity activity) {
		boolean enabled = ADManager.getInstance(mContext).isPlaceEnabled("4");
		if (!enabled) {
			if (mAdCallback != null) {
				mAdCallback.onError();
			}
			return;
		}
		
		mIsShow = true;
		mActivity = activity;
		mInterstitialAD.setAdListener(mListner);
		// If the ad is still loading, onLoadSuccess shows it again because mIsShow is now true.
		mInterstitialAD.show(mActivity);
		
	}

	public int getChannel() {
		int adType = -1;
		if (mInterstitialAD != null) {
			adType = mInterstitialAD.getChannel();
		}
		
		return adType;
	}
	
	public void destory() {
		mInterstitialAD.release();
		mInterstitialAD = null;
		// After this the loader is null, so getChannel and getType return -1.
		mActivity = null;
	}
	
	public int getType() {
		int type = -1;
		if (mInterstitialAD != null) {
			type = mInterstitialAD.getAdType();
		}
		
		return type;
	}
	
	public void setAdListener(NXADListener lstner) {
		mAdCallback = lstner;
	}
	
	public void setDownloadListener(NXADDownloadListener listener) {
		if (mInterstitialAD != null) {
			mInterstitialAD.setDownloadListener(listener);
		}
	}   
	
	public NXADListener mListner = new NXADListener() {
		@Override
		public void onADReady() {
			
		}
		
		@Override
		public void onError() {
			// Example: if place "4" lists channels 1 then 2, an error from the channel-1 loader
			// builds a ProviderInterstitialAd; with no channel after the current one (-1) the
			// caller hears the error.
			int adType = ADManager.getInstance(mContext).getNextADChannel(mInterstitialAD.getChannel(), "4");
			if (adType == -1) {
				if (mAdCallback != null) {
					mAdCallback.onError();
				}
				return;
			}
			
			AdLog.debug(TAG, StringHelper.toBuilder("AD TYPE ").append(mInterstitialAD.getAdType()).append(", Change AD TYPE").toString());
			changeADType(mInterstitialAD.getChannel());
		}
		
		@Override
		public void onLoadSuccess() {
			if (mAdCallback != null) {
				mAdCallback.onLoadSuccess();
			}
			
			if (mIsShow) {
				mInterstitialAD.show(mActivity);
			}
		}
		
		@Override
		public void onLoadFail() {
			int adType = ADManager.getInstance(mContext).getNextADChannel(mInterstitialAD.getChannel(), "4");
			// On a final failed load the caller gets onLoadFail followed by onError, both only
			// when a listener is set.
			if (adType == -1) {
				if (mAdCallback != null) {
					mAdCallback.onLoadFail();
					mAdCallback.onError();
				}
				return;
			}
			
			AdLog.debug(TAG, StringHelper.toBuilder("AD TYPE ").append(mInterstitialAD.getAdType()).append(", Change AD TYPE").toString());
			changeADType(mInterstitialAD.getChannel());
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
		public void onAdClicked() {
			if (mAdCallback != null) {
				mAdCallback.onAdClicked();
			}
		}
	};
	
	/**
	 * Builds the loader for the channel after adType, then loads it, and shows it at once in
	 * mActivity when show was called.
	 */
	private void changeADType(int adType) {
		int channel = ADManager.getInstance(mContext).getNextADChannel(adType, "4");
		FullScreenAd previous = mInterstitialAD;
		switch (channel) {
        case 0:
        	mInterstitialAD = new InteractionAdWrapper(mContext);
        	break;
        case 1:
        	mInterstitialAD = new LoaderInterstitialAd(mContext);
        	break;
        case 2:
        	mInterstitialAD = new ProviderInterstitialAd(mContext);
        	break;
        // With no known next channel, the current loader is kept and not released, and only the
        // caller hears the error.
        default:
        	if (mAdCallback != null) {
				mAdCallback.onError();
			}
        	return;
        }
		
		// The old loader is released only once a replacement exists.
		previous.release();
		// The replacement reports to mAdCallback rather than mListner, so its own failures reach
		// the caller and start no further channel change.
		mInterstitialAD.setAdListener(mAdCallback);
		mInterstitialAD.initWith(mActivity);
		if (mIsShow) {
			mInterstitialAD.show(mActivity);
		}
	}
}
