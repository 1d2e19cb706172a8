package ad.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;

import java.util.List;

import app.ad.view.FullScreenAd;
import app.helper.SystemHelper;
import app.util.StringHelper;
import app.ad.log.AdLog;

/**
 * Wraps one interaction express ad from the ad SDK behind the FullScreenAd interface. The
 * constructor takes the first ad id for type 4 and builds an AdSlot for a 300 dp wide template; if
 * no id is found, adSlot stays null. show() displays a loaded ad, or else marks the show as
 * pending and starts a load through initWith. initWith loads the ad, keeps the first one returned,
 * binds download callbacks for download-type ads, attaches the interaction listener and calls
 * render(). A pending show happens only when rendering succeeds. release destroys the loaded ad
 * and drops both listeners and the activity.
 */
public class InteractionAdWrapper implements FullScreenAd {

    public Context context;
    public Activity activity;
    public String adId;
    public boolean showPending = false;
    public boolean cached = false;

    public NXADListener adListener;
    public NXADDownloadListener downloadListener;
    public AdSlot adSlot;
    public TTNativeExpressAd expressAd;
    public TTAdNative adNative;
    public ADManager adManager;

    public InteractionAdWrapper(Context context) {
        // Stored as passed, which may be an activity context; the channel checks and the loader
        // both use it.
        this.context = context;
        adNative = SystemHelper.getAdManager().createAdNative(this.context);

        adManager = ADManager.getInstance(context);
        List<String> adIds = adManager.getAdID(0, 4);
        // With no ad id, the constructor returns early and leaves adId and adSlot null, so every
        // later initWith reports onError instead of loading.
        if (adIds == null || adIds.isEmpty()) {
            if (adListener != null) {
                adListener.onError();
            }
            return;
        }

        adId = adIds.get(0);
        ADManager.getInstance(this.context).getAPPID(0);

        adSlot = new AdSlot.Builder().setCodeId(adId).setSupportDeepLink(true).setAdCount(1)
                //模板广告需要设置期望个性化模板广告的大小,单位dp
                .setExpressViewAcceptedSize(300, 0)
                .build();
    }

    /**
     * 展示插屏广告
     */
    @Override
    public void show(Activity activity) {

        if (ADManager.getInstance(context).isChannelEnabled(0)) {
            this.activity = activity;

            // With no ad loaded, the show is marked pending and a load is started. Each such call
            // starts another load.
            if (expressAd == null) {
                showPending = true;
                initWith(this.activity);
                return;
            }

            // A loaded ad is shown directly; expressAd is not cleared afterwards.
            expressAd.showInteractionExpressAd(this.activity);

        } else {
            if (adListener != null)
                adListener.onError();
        }
    }

    @Override
    public void initWith(final Context context) {

        // A load needs both an enabled channel and an AdSlot built by the constructor; otherwise
        // only onError is sent.
        if (ADManager.getInstance(this.context).isChannelEnabled(0) && adSlot != null) {

            adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    AdLog.logInfo(getTag(), "load error : " + i + ", " + s);
                    if (adListener != null)
                        adListener.onError();
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // An empty or null result reports an error and returns.
                    if (list == null || list.size() == 0) {
                        if (adListener != null)
                            adListener.onError();
                        return;
                    }
                    // Only the first ad is used, since the slot asks for a count of 1.
                    expressAd = list.get(0);
                    // Download callbacks are bound only when a download listener was set before
                    // this load completes and the ad's interaction type is 4; a listener set later
                    // is not bound to this ad.
                    if (downloadListener != null) {
                        // 4: download-type interaction
                        if (expressAd.getInteractionType() == 4) {
                            bindDownloadListener(expressAd, downloadListener);
                        }
                    }
                    AdLog.logInfo("a.b.a.a.o.q", StringHelper.toBuilder("onNativeExpressAdLoad============").append(cached).toString());
                    expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdDismiss() {
                            AdLog.logInfo(getTag(), "Ad Dissmiss");
                            if (adListener != null)
                                adListener.onAdClosed();
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            StringHelper.logValue("Ad Click Type: ", type, getTag());
                            if (adListener != null)
                                adListener.onAdClicked();
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            StringHelper.logValue("Ad Show Success Type: ", type, getTag());
                            if (adListener != null)
                                adListener.onAdShow();
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            AdLog.logError(getTag(), "AD LOAD FAIL MSG: " + msg + "  TYPE: 4");
                            if (adListener != null)
                                adListener.onError();
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            AdLog.logInfo(getTag(), "Ad Render Success Width: " + width + " dp, Height: " + height + " dp");
                            if (adListener != null)
                                adListener.onLoadSuccess();
                            // cached becomes true only after a successful render, not when the
                            // load completes.
                            cached = true;
                            AdLog.logInfo("a.b.a.a.o.q", "onRenderSuccess============" + cached);
                            // showPending is cleared once the pending show is made, so a later
                            // render only preloads.
                            if (showPending) {
                                showPending = false;
                                // Shows in the activity stored by the show call that set the
                                // pending flag.
                                expressAd.showInteractionExpressAd(activity);
                            }
                        }
                    });

                    // Rendering triggers onRenderSuccess or onRenderFail, so a pending show waits
                    // for the render, not just for the load.
                    expressAd.render();
                }
            });
        } else {
            if (adListener != null)
                adListener.onError();
        }
    }

    /**
     * The callbacks use the downloadListener parameter, not the field, so a later
     * setDownloadListener or release does not change what this ad reports to.
     */
    public final void bindDownloadListener(TTNativeExpressAd expressAd, NXADDownloadListener downloadListener) {
        expressAd.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {
                if (downloadListener != null)
                    downloadListener.onDownloadStart(l, l1, s, s1);
            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {
                if (downloadListener != null)
                    downloadListener.onDownloadPaused(l, l1, s, s1);
            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {
                if (downloadListener != null)
                    downloadListener.onDownloadFailed(l, l1, s, s1);
            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {
                if (downloadListener != null)
                    downloadListener.onDownloadFinished(l, s, s1);
            }

            @Override
            public void onInstalled(String s, String s1) {
                if (downloadListener != null)
                    downloadListener.onInstalled(s, s1);
            }

            @Override
            public void onIdle() {
                if (downloadListener != null)
                    downloadListener.onIdle();
            }
        });
    }

    @Override
    public void setDownloadListener(NXADDownloadListener nxadDownloadListener) {
        this.downloadListener = nxadDownloadListener;
    }

    @Override
    public void setAdListener(NXADListener callback) {

        this.adListener = callback;
    }

    @Override
    public void release() {
        // Does nothing when no ad has loaded, so listeners set before the first load stay in
        // place.
        if (expressAd != null) {
            adListener = null;
            downloadListener = null;
            expressAd.destroy();
            activity = null;
        }
    }

    @Override
    public int getStatus() {
        // Always 0; no state is tracked for this.
        return 0;
    }

    public static String getTag() {
        return "q";
    }

    @Override
    public int getAdType() {
        return 4;
    }

    /**
     * Returns true after the first successful render, and logs the value each time it is called.
     */
    public boolean isCached() {
        AdLog.logInfo("a.b.a.a.o.q", StringHelper.toBuilder("============").append(cached).toString());
        return cached;
    }
}
