/*
 * Loads up to three banner express ads for ad type 8 and shows them one at a time in a container,
 * rotating through the loaded batch. The constructor resolves the slot id and builds an AdSlot
 * sized from the screen. showIn loads the batch into pendingAds, and renderNext renders the head
 * of that list. BannerInteractionListener puts the rendered view into the container and, on each
 * show, arms timeoutHandler to call renderNext again after twice slideInterval. When the batch is
 * used up, the listener gets onError. release stops that timer and destroys the current ad.
 */
package ad.wrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.report.ADReport;

import java.util.List;

import app.helper.SystemHelper;
import app.ad.log.AdLog;
import app.ad.util.DisplayUtil;
import app.ad.view.AdView;

public class BannerAd implements AdView {
    /**
     * Bound to the looper of the constructing thread; message 16 is the rotation timer posted from
     * onAdShow.
     */
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 16) {
                // False means pendingAds is empty, so the rotation ends with an error callback.
                if (!renderNext(BannerAd.this)) {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }
        }
    };
    public ViewGroup container;
    public Context context;
    public int bannerHeight = 0;
    /**
     * Carousel interval handed to each ad and doubled for the rotation timer; the long duration is
     * narrowed to int.
     */
    public int slideInterval;
    public long lastShowTime;
    public String placement = "";
    public ADManager adManager;
    public String codeId;
    public TTAdNative adNative;
    public NXADListener listener;
    public AdSlot adSlot;
    public List<TTNativeExpressAd> pendingAds;
    public TTNativeExpressAd currentAd;

    public BannerAd(Context context, long duration) {
        this.context = context;
        this.slideInterval = (int) duration;
        adManager = ADManager.getInstance(this.context);
        List<String> idList = adManager.getAdID(0, 8);
        // With no ids codeId stays null, and showIn reports an error instead of loading.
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

        //设置广告参数
        //高度取屏幕短边的3/20
        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity, here and in renderNext's dislike callback, or the cast
        // throws ClassCastException.
        WindowManager windowManager = (WindowManager) ((Activity) this.context).getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int short_edge = Math.min(dm.widthPixels, dm.heightPixels);
        // Height is 3/20 of the shorter screen edge, divided first in integers: a 1080x2340 screen
        // gives 3 * 54 = 162 px.
        bannerHeight = 3 * (short_edge / 20);
        // Width is the full screen width in dp, and height is the banner height converted to dp.
        adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(3)
                .setExpressViewAcceptedSize(DisplayUtil.getScreenWidthDp(this.context), DisplayUtil.pxToDp(this.context, bannerHeight))
                .setImageAcceptedSize(640, 320)
                .build();
    }

    @Override
    public int getAdType() {
        return 8;
    }

    @Override
    public void showIn(ViewGroup container) {
        this.container = container;
        if (codeId == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        // Each call starts a new load, and its result replaces pendingAds.
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                ADReport.reportADRequestFailed(context, getWidth(), getAdType());
                if (listener != null) {
                    listener.onError();
                }
                AdLog.logInfo("test", "d" + "     onError:i=" + i + ",s=" + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Records the time the batch arrived, not the time an ad is shown.
                lastShowTime = System.currentTimeMillis();
                pendingAds = list;
                AdLog.logInfo("test", "d" + "     onNativeExpressAdLoad:list.size=" + list.size());
                renderNext(BannerAd.this);
            }
        });
    }

    public static boolean renderNext(BannerAd owner) {
        // Must only run after a load has set pendingAds.
        if (owner.pendingAds.size() > 0) {
            if (owner.currentAd != null) {
                // The previous ad is destroyed before it is replaced, so only one rendered ad is
                // alive at a time.
                owner.currentAd.destroy();
            }
            // Removing from index 0 consumes the batch in load order.
            owner.currentAd = owner.pendingAds.remove(0);
            owner.currentAd.setSlideIntervalTime(owner.slideInterval);
            owner.currentAd.setExpressInteractionListener(new BannerInteractionListener(owner));
            owner.currentAd.setDislikeCallback((Activity) owner.context, new DislikeListener(owner));
            owner.currentAd.render();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setAdListener(NXADListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String placement) {
        this.placement = placement;
    }

    @Override
    public void release() {
        // Stops the rotation timer so it cannot render another ad after release.
        timeoutHandler.removeMessages(16);
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }
    }

    @Override
    public int getWidth() {
        // Reported as 0 to every ADReport call that takes a width.
        return 0;
    }

    @Override
    public int getHeight() {
        return bannerHeight;
    }
}
