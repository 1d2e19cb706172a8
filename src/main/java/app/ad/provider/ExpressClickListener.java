/*
 * Forwards a click to the ad's nativeAd with its rootView, so both must be set before any click
 * arrives.
 */
package app.ad.provider;

import android.view.View;

/**
 * 广告点击监听器
 */
public class ExpressClickListener implements View.OnClickListener {
    public final DuExpressAd ad;

    public ExpressClickListener(DuExpressAd duExpressAdV6) {
        this.ad = duExpressAdV6;
    }
    @Override
    public void onClick(View v) {
        ad.nativeAd.handleClick(ad.rootView);
    }
}
