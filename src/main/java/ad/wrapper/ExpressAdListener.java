/*
 * Handles interaction and render callbacks for an express ad by reading and writing the shared
 * state of its owning ExpressAd: its listener, context, ad id, ad type and container views. Clicks
 * and shows go first to the owner's listener, then through owner.adReporter() and ADReport. A
 * render success stores the rendered view. If a show was pending, the view is wrapped in an
 * inflated InnerContainer and added to owner.adContainer, with a floating close control added when
 * CoinAD asks for one. The container is then revealed, either by a fade-in with a delayed reveal
 * task or straight away.
 */
package ad.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.nx.sdk.coinad.CoinAD;
import com.nx.sdk.coinad.ad.NXADInjector;
import com.nx.sdk.coinad.report.ADReport;
import com.nx.sdk.coinad.view.InnerContainer;

import app.res.ids.AnimIds;
import app.res.ids.LayoutRes2;
import app.util.StringHelper;
import app.ad.task.DelayedTasks;
import app.ad.log.AdLog;

public class ExpressAdListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    /**
     * Set once by the constructor; every callback here reads from and writes to this object.
     */
    public final ExpressAd owner;

    /**
     * This callback method is called when the ad is clicked.
     */
    @Override
    public void onAdClicked(View view, int type) {
        StringHelper.logValue("Ad Click Type: ", type, ExpressAd.getTag());
        if (owner.adListener != null)
            owner.adListener.onAdClicked();

        Context context = owner.context;
        String adId = owner.adId;
        owner.adReporter();
        // Reports the click under the owner's ad id and ad type after the owner's own reporter has
        // run.
        ADReport.reportADClick(context, adId, 0, owner.adType);
    }

    /**
     * This callback method is called when ad show is success.
     */
    @Override
    public void onAdShow(View view, int type) {
        StringHelper.logValue("Ad Show Type: ", type, ExpressAd.getTag());
        if (owner.adListener != null)
            owner.adListener.onAdShow();

        Context context = owner.context;
        String adId = owner.adId;
        owner.adReporter();
        ADReport.reportADShow(context, adId, 0, owner.adType);
    }

    /**
     * This callback method is called when ad render is fail.
     */
    @Override
    public void onRenderFail(View view, String msg, int type) {
        AdLog.logError(ExpressAd.getTag(), "AD FAIL MSG: "+ msg +"  TYPE: " + type);
        // A render failure reaches the listener as two calls, onLoadFail and then onError.
        if (owner.adListener != null) {
            owner.adListener.onLoadFail();
            owner.adListener.onError();
        }

    }

    /**
     * This callback method is called when ad render is success.
     */
    @Override
    public void onRenderSuccess(View view, float width, float hight) {
        // The view is stored before the listener hears of success, so owner.expressView is already
        // set inside onLoadSuccess.
        owner.expressView = view;
        AdLog.logInfo("a.b.a.a.o.o", "Ad Render Success Width: "+ width + " dp, Height: " + hight + " dp");
        if (owner.adListener != null)
            owner.adListener.onLoadSuccess();

        // With no pending show, the rendered view is only kept and nothing is added to the screen.
        if (owner.showPending && owner.expressView != null) {

            // Passing false for attachToRoot takes layout params from adContainer without
            // attaching the container; the container is added explicitly further down.
            owner.container = (InnerContainer) LayoutInflater.from(owner.context).inflate(LayoutRes2.nx_express_inner_container, owner.adContainer, false);
            owner.container.addView(owner.expressView);
            // The close control is wrapped around the container only when CoinAD reports that one
            // is needed.
            if (CoinAD.getInstance().needShowClose("1", 0)) {
                NXADInjector.wrapFloatClose(owner.context, owner.container, 5000L, "1", 0);
            }
            owner.container.attachAdView(owner.expressView, 0);
            // Stays invisible until the fade-in path or the else branch below makes it visible.
            owner.container.setVisibility(View.INVISIBLE);

            /**
             * detach root
             */
            if (owner.container.getParent() != null)
                ((ViewGroup) owner.container.getParent()).removeView(owner.container);

            // The detach step just above is needed because a view can have only one parent;
            // addView throws IllegalStateException for a child that is still attached elsewhere.
            owner.adContainer.addView(owner.container);

            if (owner.animate) {
                Animation fadeInAnim = AnimationUtils.loadAnimation(owner.context, AnimIds.fade_in);
                fadeInAnim.setAnimationListener(new ContainerAnimationListener(owner));
                owner.container.startAnimation(fadeInAnim);
                // The animation listener and a reveal task posted after 500 ms both get the owner,
                // so the reveal does not depend only on the animation finishing.
                DelayedTasks.postDelayed(new ContainerRevealTask(owner), 500);
            } else {
                owner.container.setVisibility(View.VISIBLE);
                // 当视图加载成功立即移除其余视图
                if (owner.adContainer != null) {
                    // Removing every child and adding the container back leaves it as the only
                    // child of adContainer.
                    owner.adContainer.removeAllViews();
                    owner.adContainer.addView(owner.container);
                }
            }
        }
    }

    public ExpressAdListener(ExpressAd expressAd) {
        owner = expressAd;
    }
}
