/*
 * Loads one full-screen draw-feed express ad for ad type 9 and renders it, then lets the caller
 * place its view. The constructor resolves the slot id and sizes the slot to the whole screen.
 * show starts the load, destroys any earlier ad and renders the new one. ready becomes true only
 * in onRenderSuccess, and showIn attaches the view only while ready is true. release destroys the
 * ad and clears ready, so showIn does nothing until the next successful render.
 */
package ad.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;

import java.util.List;

import app.helper.SystemHelper;
import app.ad.log.AdLog;
import app.ad.util.DisplayUtil;
import app.ad.view.InterstitialAd;

public class DrawAd implements InterstitialAd {
    public boolean ready;
    public TTNativeExpressAd ad;
    public Context context;
    public ViewGroup container;
    public String codeId;
    public TTAdNative adNative;
    public NXADListener listener;
    public ADManager adManager;
    public AdSlot adSlot;

    public DrawAd(Context context, Button button, Button button2, int index) {
        this.context = context;
        System.currentTimeMillis();
        ready = false;

        adManager = ADManager.getInstance(this.context);
        List<String> idList = adManager.getAdID(0, 9);
        // With no ids codeId stays null, and show reports an error instead of loading.
        if (idList == null || idList.isEmpty()) {
            if (listener != null) {
                listener.onError();
            }
        } else {
            this.codeId = idList.get(0);
            adManager.getAPPID(0);
        }
        //配置SDK参数
        adNative = SystemHelper.getAdManager().createAdNative(this.context);
        // The width is the screen width in dp and the height is the full screen height converted
        // from px to dp, so the slot asks for a full-screen ad.
        float adWidth = DisplayUtil.getScreenWidthDp(this.context);
        float adHeight = DisplayUtil.pxToDp(context, DisplayUtil.getScreenHeight(context));
        adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(adWidth, adHeight)
                .setAdCount(1)
                .build();
    }

    /**
     * Static setter that returns the value it stored.
     */
    public static boolean setReady(DrawAd drawAd, boolean ready) {
        drawAd.ready = ready;
        return ready;
    }

    @Override
    public int getAdType() {
        return 9;
    }

    @Override
    public void setAdListener(NXADListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing; loading starts in show.
     */
    @Override
    public void loadAd(String placement) {
    }

    @Override
    public void show() {
        if (codeId == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                AdLog.logInfo(getTag(), "onError code:" + code + ",string:" + msg);
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result is only logged, so the listener gets neither a success nor an
                // error.
                if (list == null || list.isEmpty()) {
                    AdLog.logInfo(getTag(), "onDrawFeedAdLoad : ad is null");
                    return;
                }
                // Destroys the previous ad and clears ready before taking the new one, so isReady
                // stays false until this ad renders.
                release();
                ad = list.get(0);

                // Video events are received but not acted on.
                ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    @Override
                    public void onVideoLoad() {
                    }

                    @Override
                    public void onVideoError(int i, int i1) {
                    }

                    @Override
                    public void onVideoAdContinuePlay() {
                    }

                    @Override
                    public void onClickRetry() {

                    }

                    @Override
                    public void onVideoAdStartPlay() {
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                    }

                    @Override
                    public void onVideoAdComplete() {
                    }

                    @Override
                    public void onVideoAdPaused() {
                    }
                });

                // Click, show and render-failure events are not acted on; only render success
                // changes state.
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // onLoadSuccess comes before onADReady. Both run after ready is set, so
                        // isReady() returns true inside these callbacks.
                        setReady(DrawAd.this, true);
                        if (listener != null) {
                            listener.onLoadSuccess();
                            listener.onADReady();
                        }
                    }
                });

                // Rendering leads to onRenderSuccess, which is what makes the ad showable.
                ad.render();
            }
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void showIn(ViewGroup viewGroup) {
        // The container is remembered even when not ready, but then nothing is attached.
        container = viewGroup;
        if (ready) {
            // Allows the playing video to be interrupted before its view is placed in the
            // container.
            ad.setCanInterruptVideoPlay(true);
            viewGroup.removeAllViews();
            viewGroup.addView(ad.getExpressAdView());
        }
    }

    @Override
    public void release() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        ready = false;
    }

    public static String getTag() {
        return "j";
    }
}
