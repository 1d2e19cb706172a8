/*
 * Wraps the SDK's splash ad behind the app's SplashAd interface. The constructor builds an AdSlot
 * from the first ID that ADManager returns for type 7, using the requested image size.
 * showIn(ViewGroup) either starts a load with a SplashLoadCallback that puts the loaded view into
 * the container, or re-adds a view that has already loaded. SplashLoadCallback writes splashView
 * and reads splashListener, downloadListener and context directly from this object's public
 * fields.
 */
package ad.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXSplashADListener;
import com.nx.sdk.coinad.manager.ADManager;

import java.util.List;

import app.helper.SystemHelper;
import app.ad.log.AdLog;

public class SplashAd implements app.ad.view.SplashAd {

    public static String getTag() {
        return "v";
    }

    public NXSplashADListener splashListener;
    public View splashView;
    public ViewGroup container;
    /**
     * Fetch timeout in milliseconds passed to loadSplashAd. It defaults to 3000 and is overwritten
     * by the constructor argument and by setFetchDelay.
     */
    public int timeout = 3000;
    public Context context;
    public TTAdNative adNative;
    public AdSlot adSlot;
    public String codeId;
    public NXADDownloadListener downloadListener;

    public SplashAd(Context context, int time, int width, int height) {
        this.context = context.getApplicationContext();
        adNative = SystemHelper.getAdManager().createAdNative(this.context);
        timeout = time;
        // A null or empty list leaves adSlot null, which showIn then treats as an error instead of
        // loading.
        List<String> temp = ADManager.getInstance(context).getAdID(0, 7);
        if (temp != null && !temp.isEmpty()) {
            codeId = temp.get(0);
            ADManager.getInstance(this.context).getAPPID(0);
            adSlot = new AdSlot.Builder()
                    // 广告ID
                    .setCodeId(codeId)
                    //是否支持DeepLink
                    .setSupportDeepLink(true)
                    // 期望的图片尺寸
                    .setImageAcceptedSize(width, height)
                    .build();
        } else {
            if (splashListener != null) {
                splashListener.onError();
            }
        }
    }

    /**
     *  广告类型
     * @return
     */
    @Override
    public int getAdType() {
        return 7;
    }

    /**
     * 广告超时
     * @return
     */
    @Override
    public int getTimeout() {
        return 0;
    }

    /**
     * 设置广告检索超时时间（默认3000）
     * @param ms 毫秒
     */
    @Override
    public void setFetchDelay(int ms) {
        // Applies only to the next load, because showIn reads the value when it calls
        // loadSplashAd.
        timeout = ms;
    }

    /**
     * 加载广告需预先设置资源ID 及 交互的监听器，若广告视图已加载 则直接添加到容器
     * @param addedContainer
     */
    @Override
    public void showIn(ViewGroup addedContainer) {

        if (!ADManager.getInstance(context).isChannelEnabled(0)) {
            if (splashListener != null) {
                splashListener.onError();
            }
            return;
        }
        // Checked before the container is stored, so a null argument never replaces an earlier
        // container.
        if (addedContainer == null) {
            AdLog.warn(getTag(), "Content View is NULL!");
            return;
        }

        container = addedContainer;

        // Only SplashLoadCallback sets splashView, after a successful load, so a repeat showIn
        // reuses that view without a new request.
        if (splashView == null) {

            ADManager manager = ADManager.getInstance(context);
            // adSlot is null when the constructor found no ad ID.
            if (!manager.isChannelEnabled(0) || adSlot == null) {
                if (splashListener != null) {
                    splashListener.onError();
                }
                return;
            }

            // The callback gets its own copy of the container reference. It adds the view to the
            // container captured at this call, even if showIn is later called with a different
            // one.
            adNative.loadSplashAd(adSlot, new SplashLoadCallback(this, container), timeout);
        } else {
            // splashView must not be attached to another parent here, because ViewGroup.addView
            // throws IllegalStateException for a view that already has one.
            container.removeAllViews();
            container.addView(splashView);
        }
    }

    /**
     * 广告交互结果回调
     * @param listener
     */
    @Override
    public void setSplashListener(NXSplashADListener listener) {
        splashListener = listener;
    }

    /**
     * 广告下载结果回调
     * @param listener
     */
    @Override
    public void setDownloadListener(NXADDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * 释放广告
     */
    @Override
    public void release(){
        // Does nothing until a view has loaded. After that it empties the container and drops both
        // listeners, so later SDK events reach no listener.
        if (splashView != null) {
            container.removeAllViews();
            container = null;
            splashListener = null;
            downloadListener = null;
        }
    }

    /**
     * Forwards each SDK download event, one for one, to the given listener. SplashLoadCallback
     * calls this only when a download listener was set before the ad loaded.
     */
    public final void bindDownloadListener(TTSplashAd ad, final NXADDownloadListener listener) {
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (listener != null) {
                    listener.onIdle();
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadStart(totalBytes, currBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (listener != null) {
                    listener.onDownloadFinished(totalBytes, fileName, appName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (listener != null) {
                    listener.onInstalled(fileName, appName);
                }
            }
        });
    }
}
