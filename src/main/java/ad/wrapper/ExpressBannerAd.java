/*
 * Loads and renders one banner express ad for a caller-supplied slot id and keeps the rendered
 * view for reuse in a container. showIn and showInList start a new load each time. On render
 * success the view is stored and put into the container, and a later load destroys the previously
 * held ad. refresh reuses the stored view when there is one, detaching it from its current parent
 * first, and loads anew otherwise. getExpireTime returns the load time in milliseconds.
 */
package ad.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;

import java.util.List;

import app.helper.SystemHelper;
import app.ad.log.AdLog;
import app.ad.view.FeedAd;

public class ExpressBannerAd implements FeedAd {
    public Context context;
    public ViewGroup container;
    public String codeId;
    public TTAdNative adNative;
    public View view;
    public TTNativeExpressAd ad;
    public NXADListener listener;
    /**
     * Stays -1 until the first load delivers an ad.
     */
    public long loadTime = -1;

    @Override
    public void refresh() {
        // With no rendered view yet, refresh falls back to a full load into the last container.
        if (view == null) {
            showInList(container, false);
        } else if (container != null) {
            // Like showInList, this branch skips a null container.
            container.removeAllViews();
            // A View can have only one parent, so it is detached first; addView would otherwise
            // throw IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }

    @Override
    public int getAdType() {
        return 109;
    }

    public ExpressBannerAd(Context context, String codeId) {
        this.context = context.getApplicationContext();
        this.codeId = codeId;
        adNative = SystemHelper.getAdManager().createAdNative(this.context);
        ADManager adManager = ADManager.getInstance(this.context);
        adManager.getAPPID(0);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void showIn(ViewGroup container) {
        showInList(container, false);
    }

    @Override
    public void showInList(ViewGroup container, boolean continuePlay) {
        this.container = container;
        // The container is emptied before loading so no stale ad shows meanwhile; a null container
        // is allowed, and the ad is then only loaded.
        if (this.container != null) {
            this.container.removeAllViews();
        }
        // A fixed 600x300 dp accepted size is used whatever the screen size.
        float adWidth = 600;
        float adHeight = 300;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adWidth, adHeight)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.logError(getTag(), "load error : " + code + ", " + message);
                // On a load error the container is left empty.
                if (ExpressBannerAd.this.container != null) {
                    ExpressBannerAd.this.container.removeAllViews();
                }
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // A different ad replaces the old one, which is destroyed and its view dropped, so
                // refresh will not reattach it.
                if (ad != null && ad != ads.get(0)) {
                    ad.destroy();
                    view = null;
                }
                ad = ads.get(0);
                loadTime = System.currentTimeMillis();
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The view is stored before the listener callback so that refresh can
                        // reattach it later.
                        ExpressBannerAd.this.view = view;
                        if (listener != null) {
                            listener.onLoadSuccess();
                        }
                        if (ExpressBannerAd.this.container != null) {
                            ExpressBannerAd.this.container.removeAllViews();
                            ExpressBannerAd.this.container.addView(ExpressBannerAd.this.view);
                        }
                    }
                });
                ad.render();
            }
        });
    }

    @Override
    public void setAdListener(NXADListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(NXADDownloadListener listener) {
    }

    @Override
    public void loadAd(String placementId) {
    }

    @Override
    public void release() {
        // Destroys the ad but keeps both the ad reference and the stored view.
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void setMuted(boolean isMuted) {
    }

    @Override
    public long getExpireTime() {
        return loadTime;
    }

    public static String getTag() {
        return "g";
    }
}
