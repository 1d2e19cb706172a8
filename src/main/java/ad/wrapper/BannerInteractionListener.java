/*
 * Forwards each rotating banner's interaction events to ADReport and to the owner's NXADListener,
 * and drives the rotation. A show restarts the owner's timer, and a render success swaps the ad
 * view into the owner's container.
 */
package ad.wrapper;

import android.os.Message;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.nx.sdk.coinad.report.ADReport;

import app.ad.log.AdLog;

public class BannerInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final BannerAd owner;

    public BannerInteractionListener(BannerAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked(View view, int i) {
        AdLog.logInfo("test", "a.b.a.a.o.d" + "     onAdClicked");
        ADReport.reportADClick(owner.context, owner.placement, owner.getWidth(), owner.getAdType());
        if (owner.listener != null) {
            owner.listener.onAdClicked();
        }
    }

    @Override
    public void onAdShow(View view, int i) {
        AdLog.logInfo("test", "a.b.a.a.o.d" + "     onAdShow");
        ADReport.reportADShow(owner.context, owner.placement, owner.getWidth(), owner.getAdType());
        Message msg;
        // Clearing every pending message first keeps a single rotation timer; with slideInterval
        // 30000 the next ad renders 60000 ms after this show.
        owner.timeoutHandler.removeCallbacksAndMessages(null);
        msg = new Message();
        msg.what = 16;
        owner.timeoutHandler.sendMessageDelayed(msg, 2 * owner.slideInterval);
        if (owner.listener != null) {
            owner.listener.onAdShow();
        }
    }

    @Override
    public void onRenderFail(View view, String s, int i) {
        AdLog.logInfo("test", "d" + "     onRenderFail");
        // A render failure is reported as a failed request and does not advance to the next
        // pending ad.
        ADReport.reportADRequestFailed(owner.context, owner.getWidth(), owner.getAdType());
        if (owner.listener != null) {
            owner.listener.onError();
        }
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        AdLog.logInfo("test", "d" + "     onRenderSuccess");
        ADReport.reportADRequestSuccess(owner.context, owner.getWidth(), owner.getAdType());
        if (owner.container != null) {
            // Replaces whatever the container held with the freshly rendered view; with no
            // container the view is not attached.
            owner.container.removeAllViews();
            owner.container.addView(view);
        }
    }
}
