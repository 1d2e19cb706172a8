/*
 * Wraps a template feed ad whose single view is placed into a container. showIn checks that
 * channel 1 is enabled, clears the container and builds a NativeExpressAD at full width and
 * automatic height with muted autoplay, but requests nothing. refresh() requests one ad, so showIn
 * must run first. When views arrive, the shared listener destroys the previous view, keeps the
 * first new one, records the load time, adds it to the container and renders it. Render results,
 * exposure, clicks and close go to the NXADListener, and exposure and clicks are also reported
 * under the tag from loadAd.
 */
package app.ad.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.report.ADReport;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import app.ad.log.AdLog;
import app.ad.view.FeedAd;

import java.util.List;

/**
 * QQ模板feed广告
 */
public class ExpressAd implements FeedAd {

    /**
     * Read from ADManager for channel 1 in the constructor and passed to every NativeExpressAD
     * built in showIn.
     */
    private String appId = "";

    private Context context;
    NXADListener listener;

    private String posId;
    private ViewGroup container;
    private NativeExpressAD expressAD;
    private NativeExpressADView adView;
    private String tag = "";

    private ADManager adManager;
    /**
     * Stays -1 until the first onADLoaded, then holds that load's System.currentTimeMillis()
     * value.
     */
    private long loadTime = -1;

    public ExpressAd(Context context, String posId) {

        this.context = context;
        this.posId = posId;

        adManager = ADManager.getInstance(this.context);

        appId = this.adManager.getAPPID(1);
    }

    public static String TAG() {
        return "d";
    }

    @Override
    public int getAdType() {
        return 119;
    }

    @Override
    public void showInList(ViewGroup container, boolean showOutOfWindow) {
        // Only stores the container; nothing is built or loaded here, so showIn or refresh still
        // drive the ad.
        this.container = container;
    }

    @Override
    public void showIn(ViewGroup container) {
        // When the channel is disabled the listener gets onError and no NativeExpressAD is built,
        // so expressAD keeps its previous value.
        if (!adManager.isChannelEnabled(1)) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        // The container may be null; the ad is still built, but loaded views are then kept without
        // being added anywhere.
        this.container = container;

        if (this.container != null) {
            this.container.removeAllViews();
        }
        // A new NativeExpressAD is built on each showIn call, and every one of them shares the
        // single adListener field.
        expressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), appId, posId, adListener);
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(true);//自动播放时，视频播放是否静音
        builder.setDetailPageMuted(false);//用户在视频详情页时，视频播放是否静音

        VideoOption videoOption = builder.build();
        expressAD.setVideoOption(videoOption);
        expressAD.setVideoPlayPolicy(1);

    }

    @Override
    public void setDownloadListener(NXADDownloadListener listener) {

    }

    @Override
    public void setAdListener(NXADListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String tag) {
        this.tag = tag;
    }

    @Override
    public void setMuted(boolean mute) {

    }

    @Override
    public void release() {
        if (adView != null) {
            adView.destroy();
        }

    }

    @Override
    public int getCount() {
        // Always 1, matching the single ad that refresh requests; the reports send it as their
        // count.
        return 1;
    }

    @Override
    public long getExpireTime() {
        // Returns the load timestamp as it is, or -1 before any load, with no expiry added.
        return loadTime;
    }

    NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError adError) {
            if (listener != null) {
                listener.onError();
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            AdLog.logInfo(TAG(), "Render Success");
            if (listener != null) {
                listener.onLoadSuccess();
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            AdLog.logInfo(TAG(), "Render Fail");
            if (listener != null) {
                listener.onLoadFail();
            }
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            // The report carries the tag from loadAd, which is empty if loadAd was never called.
            ADReport.reportADShow(context, tag, getCount(), getAdType());
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            ADReport.reportADClick(context, tag, getCount(), getAdType());
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            if (listener != null) {
                listener.onAdClosed();
            }

            // The container is hidden only when it holds a view; onADLoaded makes it visible
            // again.
            if (container != null && container.getChildCount() > 0) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {

            AdLog.debug(TAG(), "AD LOADED");

            // The previous view is destroyed before it is replaced, so only one loaded view is
            // held at a time.
            if (adView != null) {
                adView.destroy();
            }

            if (container != null && container.getChildCount() > 0) {
                container.removeAllViews();
            }

            // Only the first view is used; an empty list would throw IndexOutOfBoundsException
            // here.
            adView = list.get(0);
            loadTime = System.currentTimeMillis();
            AdLog.debug("a.b.a.a.l.d", "AD LOADED, Video info: " + describeAd(adView));

            if (container != null) {
                // A View can have only one parent, so it is detached first; otherwise addView
                // throws IllegalStateException.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                container.setVisibility(View.VISIBLE);
                container.addView(adView);
                // Rendering follows addView, and its result arrives in onRenderSuccess or
                // onRenderFail, which turn it into onLoadSuccess or onLoadFail.
                adView.render();
            }
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        }
    };

    /**
     * Returns null when the view has no bound data. Otherwise it builds
     * "title:T,desc:D,patternType:P", adds video state, duration and position when the pattern
     * type is 2, and also logs eCPM data.
     */
    public final String describeAd(NativeExpressADView ad) {
        String description = null;
        AdData adData = ad.getBoundData();
        if (adData != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("title:");
            sb.append(adData.getTitle());
            sb.append(",");
            sb.append("desc:");
            sb.append(adData.getDesc());
            sb.append(",");
            sb.append("patternType:");
            sb.append(adData.getAdPatternType());
            if (adData.getAdPatternType() == 2) {
                sb.append(", video info: ");
                AdData.VideoPlayer vp = adData.getProperty(AdData.VideoPlayer.class);
                // With no video player property the literal text "null" is appended.
                sb.append(vp != null ? "{state:" + vp.getVideoState() + ",duration:"
                        + vp.getDuration() + ",position:"
                        + vp.getCurrentPosition() + "}" : null);
            }
            description = sb.toString();
            AdLog.debug("a.b.a.a.l.d", "eCPM = " + adData.getECPM() + " , eCPMLevel = " + adData.getECPMLevel()+ " , videoDuration = " + adData.getVideoDuration());
        }
        return description;
    }

    @Override
    public void refresh() {
        if (!adManager.isChannelEnabled(1)) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        // expressAD is assigned only in showIn, so showIn must have run before refresh asks for
        // one ad.
        expressAD.loadAD(1);
    }
}
