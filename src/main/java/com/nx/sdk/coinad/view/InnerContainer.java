package com.nx.sdk.coinad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame an ad is laid out in. It knows the ad view it frames and that ad's channel, so a
 * close button (NXADInjector) can take the ad away.
 */
public class InnerContainer extends FrameLayout {
    public View mAdView;
    public int mChannel = -1;

    public InnerContainer(Context context) {
        super(context);
    }

    public InnerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachAdView(View adView, int channel) {
        mAdView = adView;
        mChannel = channel;
    }

    /**
     * Hides the framed ad (the whole frame when it frames none).
     */
    public void closeAd() {
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
