/*
 * Shows a cached native ad on channel 2, either inside a list container or in a full-screen
 * dialog. initAd looks up the ad ID and takes the current ad from the CpuAdCache singleton.
 * inflateDuView builds the view from that ad, and showDuView or showFullScreenDialog attaches it.
 * Display is gated by the ready flag, which only setMuted (also reached through refresh) sets. So
 * a view inflated by showInList stays off screen until setMuted runs, and setMuted shows an
 * existing view or inflates one. showInList and setMuted first check that channel 2 is enabled and
 * report onError if it is not.
 */
package app.ad.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nx.sdk.coinad.duad.CpuAdCache;
import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.report.ADReport;
import com.nx.sdk.coinad.view.InnerContainer;

import app.ad.log.AdLog;
import app.ad.task.DelayedTasks;
import app.ad.view.FeedAd;
import app.nativead.ExpressAdCreator;
import app.nativead.NativeAd;
import app.res.ids.AnimIds;
import app.res.ids.LayoutRes2;
import app.res.ids.ResId;
import app.res.ids.StyleIds;

import java.util.List;

public class DuExpressAd implements FeedAd {
    /**
     * Context as passed in, kept for the full-screen dialog. The dialog's close button casts it to
     * Activity, so full-screen use needs an Activity here.
     */
    public Context activityContext;
    /**
     * Application context derived from activityContext, used for inflation, Glide, ADManager
     * lookups and reports.
     */
    public Context context;
    public boolean animate=false;
    public boolean fullScreen;
    public CpuAdCache duAd;
    public View duView;
    /**
     * Ad taken from the cache in initAd. It is null when no ad ID was found or getCachedAd
     * returned null, and inflateDuView then reports onError.
     */
    public CachedAd cachedAd;
    public ViewGroup container;
    public NativeAd nativeAd;
    public View rootView;
    /**
     * Set by setMuted. showDuView and the full-screen branch of inflateDuView do nothing until it
     * is true.
     */
    public boolean ready = false;
    public String adId = "";
    public String placementId = "";
    public NXADListener adListener;
    public InnerContainer innerContainer;
    @Override
    public long getExpireTime() {
        // Reports 0 when no ad is cached.
        return cachedAd == null ? 0 : cachedAd.expireTime;
    }
    public DuExpressAd(Context context){
        initAd(context, false);
    }
    public DuExpressAd(Context activity, boolean fullScreen){
        initAd(activity, fullScreen);
    }

    public static String getLogTag() {
        return "e";
    }

    /**
     * Picks a label from the download status. A status of 0 to 100 gives the progress label plus
     * the percentage, e.g. 42 gives the label followed by 42%. Codes 101 to 104 each get their own
     * fixed label, and any other status gets a default label. Ads that do not download an app get
     * a details label, and a null ad gives an empty string.
     */
    public final String getButtonText(NativeAd nativeAd) {
        String text = "";
        if (nativeAd == null) return text;
        if (nativeAd.isDownloadApp()) {
            int downloadStatus = nativeAd.getDownloadStatus();
            if (0 <= downloadStatus && 100 >= downloadStatus) {
                text = "下载中：" + downloadStatus + "%";
            } else if (101 == downloadStatus) {
                text = "点击安装";
            } else if (102 == downloadStatus) {
                text = "继续下载";
            } else if (103 == downloadStatus) {
                text = "点击启动";
            } else if (104 == downloadStatus) {
                text = "重新下载";
            } else {
                text = "点击下载";
            }
        } else {
            text = "查看详情";
        }
        return text;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getAdType() {
        return 21;
    }

    @Override
    public void showIn(ViewGroup container) {
        // Same as showInList without the fade-in animation.
        showInList(container, false);
    }

    @Override
    public void showInList(ViewGroup container, boolean animate) {
        // When the channel is disabled, the container and animate flag are not stored.
        if (!ADManager.getInstance(context).isChannelEnabled(2)) {
            if (adListener != null) {
                adListener.onError();
            }
            return;
        }
        // Stored before inflating, because inflateAdView uses the container as layout parent and
        // showDuView adds the view to it.
        this.container = container;
        this.animate = animate;
        inflateDuView();
    }

    @Override
    public void release() {
    }

    @Override
    public void setAdListener(NXADListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setDownloadListener(NXADDownloadListener listener) {

    }

    @Override
    public void setMuted(boolean muted) {
        // Marks the ad ready and displays it; the argument is stored as the animate flag for the
        // fade-in.
        if (!ADManager.getInstance(context).isChannelEnabled(2)) {
            if (adListener != null) {
                adListener.onError();
            }
            return;
        }
        ready = true;
        this.animate = muted;
        if (duView != null) {
            // In list mode showDuView attaches the view. In full-screen mode the dialog opens only
            // while the view has no parent, so a second call does not open another dialog.
            if (!fullScreen)
                showDuView();
            else if (null == duView.getParent())
                showFullScreenDialog(activityContext);
        } else {
            // No view yet, so inflate now. This displays at once because ready is already true,
            // though in list mode only once showInList has supplied a container.
            inflateDuView();
        }
    }

    @Override
    public void loadAd(String pid) {
        // Only records the placement ID used by click and show reports; no request is made here.
        placementId = pid;
    }

    @Override
    public void refresh() {
        // Re-runs the display path with animation off.
        setMuted(false);
    }

    public void initAd(Context activity, boolean fullScreen) {
        this.activityContext = activity;
        this.fullScreen = fullScreen;
        this.context = activity.getApplicationContext();
        // The first ID in the list is used. With none, initialization stops and duAd and cachedAd
        // stay null.
        List<String> temp = ADManager.getInstance(context).getAdID(2, 21);
        if (null == temp || temp.isEmpty()) {
            if (adListener != null) {
                adListener.onError();
            }
            return;
        }
        adId = temp.get(0);
        ADManager.getInstance(context).getAPPID(2);
        new ExpressAdCreator(activity, adId);
        duAd = CpuAdCache.getInstance(context);
        cachedAd = duAd.getCachedAd();
    }
    public final View inflateAdView(int layout) {
        // Inflated with the container as parent for layout params but not attached; showDuView or
        // the dialog attaches it. The container is still null here if setMuted ran before
        // showInList.
        rootView = LayoutInflater.from(context).inflate(layout, container, false);
        innerContainer = rootView.findViewById(ResId.du_innercontainer);
        TextView textView = rootView.findViewById(ResId.native_text);
        TextView titleView = rootView.findViewById(ResId.native_title);
        TextView brandNameView = rootView.findViewById(ResId.native_brand_name);
        ImageView mainImageView = rootView.findViewById(ResId.native_main_image);

        // A cached ad takes priority; the nativeAd branch is used only when there is none.
        if (cachedAd != null) {
            textView.setText(cachedAd.ad.getDesc());
            titleView.setText(cachedAd.ad.getTitle());
            brandNameView.setText(cachedAd.ad.getBrandName());
            if (cachedAd.ad.getImageUrls() != null && cachedAd.ad.getImageUrls().size() > 0) {
                String imgUrl = cachedAd.ad.getImageUrls().get(0);
                Glide.with(context).load(imgUrl).into(mainImageView);
            }
            // Clicks go to the cached ad and are reported with this placement ID; adListener is
            // not told of these clicks.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cachedAd.ad.handleClick(rootView);
                    ADReport.reportADClick(context, placementId, 2, getAdType());
                }
            });
            // The impression is recorded and the show reported as soon as the view is built,
            // before it is attached anywhere.
            cachedAd.ad.onImpression(rootView);
            innerContainer.attachAdView(rootView, 2);
            ADReport.reportADShow(context, placementId, 2, 21);
        } else if (nativeAd != null) {
            if (nativeAd.getImageUrl() != null)
                Glide.with(context).load(nativeAd.getImageUrl()).into(mainImageView);   //大图url

            titleView.setText(nativeAd.getTitle());      //标题
            textView.setText(nativeAd.getDesc());      //详情
            brandNameView.setText(nativeAd.getBrandName());     //品牌词
            nativeAd.registerView(rootView,new NativeAd.NativeAdListener(){
                @Override
                public void onAdClick() {
                    AdLog.debug(getLogTag(), "onAdClick:" + nativeAd.getTitle());
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                }

                @Override
                public void onADExposed() {
                    AdLog.debug(getLogTag(), "onADExposed:" + nativeAd.getTitle());
                    if (adListener != null) {
                        adListener.onAdShow();
                    }
                }

                @Override
                public void onADStatusChanged() {
                    AdLog.debug(getLogTag(), "onADStatusChanged: " + getButtonText(nativeAd));
                }
            });
        }
        return rootView;
    }
    public final void removeHistoryViews(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        // Starts at the second-to-last child, so the newest child, the view just added, stays.
        // With three children, indices 1 and 0 are removed.
        for (int i = viewGroup.getChildCount() - 2; i >= 0; i--) {
            if (viewGroup.getChildAt(i) != null) {
                AdLog.debug(getLogTag(), "Remove history ad view");
                viewGroup.removeView(viewGroup.getChildAt(i));
            }
        }
    }

    public void showDuView() {
        // Needs both a container from showInList and ready from setMuted.
        if (null == container || !ready) return;
        // Only a view without a parent is added, so repeated calls do not add it twice, and
        // onAdShow fires once per attach.
        if (null != duView && null == duView.getParent()) {
            duView.invalidate();
            if (null != duView.getParent()) {
                ((ViewGroup) duView.getParent()).removeView(duView);
            }
            container.addView(duView);
            AdLog.debug(getLogTag(), "==============AD DU VIEW =============");
            Animation animation;
            // With animate, the view turns visible when the fade-in starts and older children are
            // removed 500 ms later. Without it, older children are left in place.
            if (animate) {
                animation = AnimationUtils.loadAnimation(context, AnimIds.fade_in);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        duView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                duView.startAnimation(animation);
                DelayedTasks.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeHistoryViews(container);
                    }
                }, 500);
            } else {
                duView.setVisibility(View.VISIBLE);
            }
            if (null != adListener) {
                adListener.onAdShow();
            }
        }
    }

    public final void inflateDuView() {
        if (cachedAd != null) {
            // Builds the list or full-screen layout from the cached ad. onLoadSuccess fires below
            // even when the view is not yet shown.
            duView = inflateAdView(!fullScreen ? LayoutRes2.du_express_ad_item : LayoutRes2.du_express_ad_item_full_screen);
            if (!fullScreen)
                showDuView();
            else if (ready) {
                // The dialog opens only when ready; otherwise setMuted opens it later, since
                // duView then still has no parent.
                showFullScreenDialog(activityContext);
            }
            if (null != adListener) {
                adListener.onLoadSuccess();
            }
            return;
        }
        AdLog.debug(getLogTag(), "CACHE IS NULL, ONERROR");
        if (null != adListener) {
            adListener.onError();
        }
    }
    public void showFullScreenDialog(Context context) {
        // onAdShow is reported before the dialog is built.
        if (null != adListener) {
            adListener.onAdShow();
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(context, StyleIds.Dialog_Fullscreen).create();
        final View dialogView = LayoutInflater.from(context).inflate(LayoutRes2.dialog_full_screen_express, null, false);
        ImageView imgDialogClose = dialogView.findViewById(ResId.dialog_close);
        FrameLayout dialogBody = dialogView.findViewById(ResId.dialog_body);
        dialogBody.removeAllViews();
        // A view can have only one parent, so its current parent is cleared before the view is
        // added to the dialog body.
        if (null != duView.getParent()) {
            ((ViewGroup) duView.getParent()).removeAllViews();
        }
        dialogBody.addView(duView);

        // Back presses and outside touches do not close the dialog; the close button does, and it
        // also finishes the Activity with no transition.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        imgDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
                Activity activity = ((Activity) context);
                alertDialog.dismiss();
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
        alertDialog.setView(dialogView);
        alertDialog.show();
        // Width is set to match the parent after show(), once the dialog's window is in use.
        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }
}
