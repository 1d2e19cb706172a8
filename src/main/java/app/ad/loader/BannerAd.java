/*
 * Shows one banner ad in a container the caller supplies. The constructor looks up the first
 * position id for ad type 18 through the shared ADManager and builds the banner view with a
 * listener. That listener reports request results, exposures and clicks through ADReport and
 * passes errors, closes and clicks on to the NXADListener. showIn clears the container, sets the
 * refresh period, starts the load and adds the banner sized to the screen width. loadAd only
 * stores the tag that the reports carry, and release destroys the banner view.
 */
package app.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.report.ADReport;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import app.ad.log.AdLog;
import app.ad.view.AdView;

import java.util.List;

public class BannerAd implements AdView {
    /**
     * Tag sent with the show and click reports, and empty until loadAd sets it.
     */
    private String adTag = "";

    private Context context;
    /**
     * Converted for setRefresh in showIn by integer division by 1000, so 30000 becomes 30 and 1500
     * becomes 1.
     */
    private long refreshInterval;
    NXADListener listener;

    private ViewGroup container;
    private UnifiedBannerView bannerView;

    private String posId;
    private ADManager adManager;

    public BannerAd(Context context, long refreshInterval) {
        this.context = context;

        adManager = ADManager.getInstance(this.context);

        this.refreshInterval = refreshInterval;

        // Only the first id is used. If the lookup returns nothing, posId stays null and showIn
        // later reports that as an error.
        List<String> list = adManager.getAdID(1, 18);
        if (list == null || list.isEmpty()) {
            if (listener != null) {
                listener.onError();
            }
        } else {
            this.posId = list.get(0);
            adManager.getAPPID(1);
        }

        // The context is cast to Activity, so building a BannerAd from any other Context throws
        // ClassCastException.
        bannerView = new UnifiedBannerView((Activity) this.context, this.posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                AdLog.debug("test", "a.b.a.a.l.c" + "     onNoAD");
                ADReport.reportADRequestFailed(context, 1, getAdType());
                if (listener != null) {
                    listener.onError();
                }
                // The container is cleared and the view destroyed only once showIn has stored a
                // container; before that only the report and the listener run.
                if (container != null) {
                    container.removeAllViews();
                    if (bannerView != null) {
                        // 释放掉已经不用的横幅条广告
                        bannerView.destroy();
                    }
                }
            }

            @Override
            public void onADReceive() {
                AdLog.debug("test", "c" + "     onADReceive");
                // The value passed with the ad type comes from getWidth(), which always returns 1.
                ADReport.reportADRequestSuccess(context, getWidth(), getAdType());
            }

            @Override
            public void onADExposure() {
                AdLog.debug("test", "a.b.a.a.l.c" + "     onADExposure");
                ADReport.reportADShow(context, adTag, getWidth(), getAdType());
            }

            @Override
            public void onADClosed() {
                AdLog.debug("test", "c" + "     onADClosed");
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onADClicked() {
                AdLog.debug("test", "a.b.a.a.l.c" + "     onADClicked");
                ADReport.reportADClick(context, adTag, getWidth(), getAdType());
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {
                AdLog.debug("test", "c" + "onADLeftApplication");
            }
            @Override
            public void onADOpenOverlay() {
                AdLog.debug("test", "c" + "onADOpenOverlay");
            }
            @Override
            public void onADCloseOverlay() {
                AdLog.debug("test", "c" + "onADCloseOverlay");
            }
        });
    }

    @Override
    public int getAdType() {
        return 18;
    }

    @Override
    public void showIn(ViewGroup container) {
        this.container = container;
        // A null posId means no id was configured when the object was built, so no load is
        // attempted.
        if (posId == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        if (this.container != null) {
            this.container.removeAllViews();
            // The refresh period is set on every showIn call, just before loadAD.
            bannerView.setRefresh((int) (refreshInterval / 1000));
            bannerView.loadAD();

            // The screen size is measured again on each call, so the banner follows the current
            // display size.
            Point point = new Point();
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);
            // Height is width divided by 6.4 and rounded, so a 1080-pixel-wide screen gives
            // 168.75, which becomes 169.
            this.container.addView(bannerView, new FrameLayout.LayoutParams(point.x, Math.round((float) point.x / 6.4f)));
        }
    }

    @Override
    public void setAdListener(NXADListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String tag) {
        this.adTag = tag;
    }

    @Override
    public void release() {
        // Setting the field to null makes a second release call do nothing.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public int getWidth() {
        // Always 1, whatever the real banner size; the report calls send this value.
        return 1;
    }

    @Override
    public int getHeight() {
        // Returns the view's laid-out height, which is 0 until Android has laid the view out.
        return bannerView.getHeight();
    }
}
