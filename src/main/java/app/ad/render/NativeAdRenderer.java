/*
 * Renders one cached native ad, either into a list container or inside a full-screen dialog. The
 * constructors call init, which resolves the ad id and reads a cached ad with its timestamp;
 * loadAd only records the scene, and showInList (or showIn) then takes the cached ad and calls
 * renderAd. renderAd picks a layout by material type, and the video, single-image and image-group
 * builders bind text, click and show callbacks through bindNativeAd. The view then goes into a
 * dialog, or into the container, where it may fade in and later prune older children. The
 * listener, container and adView fields are shared by all these steps.
 */
package app.ad.render;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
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
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.nx.sdk.coinad.CoinAD;
import com.nx.sdk.coinad.ad.NXADInjector;
import com.nx.sdk.coinad.listener.NXADDownloadListener;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.report.ADReport;
import com.nx.sdk.coinad.view.InnerContainer;

import app.ad.view.FeedAd;
import app.res.ids.AnimIds;
import app.res.ids.LayoutRes2;
import app.res.ids.ResId;
import app.res.ids.StyleIds;
import app.ad.task.DelayedTasks;
import app.ad.log.AdLog;
import app.ad.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRenderer implements FeedAd {

    private static final String TAG = "a.b.a.a.i.g";

    /**
     * Looks up the views common to every native layout by resource id; a field stays null when a
     * layout lacks that id, and subclasses add the views for their own material type.
     */
    public static class BaseViewHolder {
        public TextView description;
        public ViewGroup downloadContainer;
        public ImageView appIcon;
        public TextView appTitle;
        public TextView appDesc;
        public TextView downloadButton;
        public ViewGroup h5Container;
        public TextView h5Desc;
        public TextView h5OpenButton;

        public BaseViewHolder(View itemView) {
            description = (TextView) itemView.findViewById(ResId.ad_desc);
            downloadContainer = (ViewGroup) itemView.findViewById(ResId.ad_download_container);
            appIcon = (ImageView) itemView.findViewById(ResId.app_icon);
            appTitle = (TextView) itemView.findViewById(ResId.app_title);
            appDesc = (TextView) itemView.findViewById(ResId.app_desc);
            downloadButton = (TextView) itemView.findViewById(ResId.app_download_btn);
            h5Container = (ViewGroup) itemView.findViewById(ResId.ad_h5_container);
            h5Desc = (TextView) itemView.findViewById(ResId.h5_desc);
            h5OpenButton = (TextView) itemView.findViewById(ResId.h5_open_btn);

            ImageView dislike = (ImageView) itemView.findViewById(ResId.ad_dislike);
        }
    }

    /**
     * Registers the whole item view as the only click target, then fills the text and shows either
     * the download section or the browser section, depending on the interaction type. The click
     * and show callbacks read the listener field when they fire, so after release clears it they
     * only report.
     */
    public final void bindNativeAd(ViewGroup layout, BaseViewHolder viewHolder,
                              final KsNativeAd ad) {

        View view = layout;
        List<View> clickView = new ArrayList<>();
        clickView.add(view);
        ad.registerViewForInteraction((ViewGroup) view, clickView, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ad) {
                // A null ad in the callback is ignored entirely: neither the listener nor the
                // click report is invoked.
                if (ad == null) {
                    return;
                }
                if (listener != null) {
                    listener.onAdClicked();
                }
                // Reports use the scene recorded by loadAd and the fixed values from getCount and
                // getAdType.
                ADReport.reportADClick(appContext, scene, getCount(), getAdType());
            }


            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                if (ksNativeAd == null) {
                    return;
                }
                if (listener != null) {
                    listener.onAdShow();
                }
                ADReport.reportADShow(appContext, scene, getCount(), getAdType());
            }
        });
        viewHolder.description.setText(ad.getAdDescription());

        ad.getAppScore();
        ad.getAppDownloadCountDes();

        final int interactionType = ad.getInteractionType();
        // 1: app download, 2: open in browser
        switch (interactionType) {
            case 1: {// 应用下载
                // Download ads hide the icon when its URL is empty; the button starts with the
                // action text, and an AppDownloadListener rewrites it as the download progresses.
                if (TextUtils.isEmpty(ad.getAppIconUrl())) {
                    viewHolder.appIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.appIcon.setVisibility(View.VISIBLE);
                    if (ad.getAppIconUrl() != null)
                        Glide.with(appContext).load(ad.getAppIconUrl()).into(viewHolder.appIcon);
                }
                viewHolder.appTitle.setText(ad.getAppName());
                viewHolder.appDesc.setText(ad.getAdDescription());
                viewHolder.downloadButton.setText(ad.getActionDescription());
                // download
                ad.setDownloadListener(new AppDownloadListener(this, viewHolder, ad));
                viewHolder.downloadContainer.setVisibility(View.VISIBLE);
                viewHolder.h5Container.setVisibility(View.GONE);
            }
            break;
            case 2: {
                // Browser ads show only the h5 section; any other interaction type changes neither
                // section's visibility, leaving what the layout declares.
                viewHolder.h5Desc.setText(ad.getAdDescription());
                viewHolder.h5OpenButton.setText(ad.getActionDescription());
                viewHolder.downloadContainer.setVisibility(View.GONE);
                viewHolder.h5Container.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    public View adView;
    public ViewGroup container;
    /**
     * Whether renderAd fades the view in; setMuted also overwrites it.
     */
    public boolean animate = false;
    public NXADListener listener;
    /**
     * The cached ad read in init; when it is null, showInList reports a failure instead of
     * rendering.
     */
    public CachedAd cache;
    /**
     * Width in dp. Each layout builder truncates it to an int before converting to pixels, so
     * 320.7 becomes 320 dp.
     */
    public float adWidth = 0;
    public Context appContext;

    /**
     * The context passed to init. The full-screen dialog uses it and casts it to Activity on
     * close, so full-screen use needs an Activity here.
     */
    public Context hostContext;
    /**
     * Stays -1 until init finds a cached ad; getExpireTime returns it as is.
     */
    public long cachedTime = -1;
    /**
     * The first id from the manager; showInList fails unless it parses as a long.
     */
    public String adId = "";
    public ADManager adManager;
    public KsNativeAd nativeAd;
    public boolean fullScreen;

    @Override
    public int getAdType() {
        return 31;
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Timestamp of the previous logTimer call; 0 means there was none yet, so the first log shows
     * 0 ms.
     */
    public long lastTickTime = 0;

    /**
     * Logs the milliseconds since the previous call: calls at t=1000 and t=1250 log 0, then 250.
     */
    public final void logTimer(String msg) {
        if (lastTickTime == 0) {
            lastTickTime = System.currentTimeMillis();
        }
        AdLog.logInfo("g", "[TEST_TIMER] " + msg + "         " + (System
                .currentTimeMillis() - lastTickTime));
        lastTickTime = System.currentTimeMillis();
    }

    public String scene = "";

    /**
     * When called from a constructor the listener is still null, so a missing id just returns
     * early with cache left null, and showInList later reports the failure.
     */
    public final void init(Context context, float adW, boolean fullScreen) {
        hostContext = context;
        this.fullScreen = fullScreen;
        logTimer("init");
        appContext = context.getApplicationContext();
        adWidth = adW;
        adManager = ADManager.getInstance(appContext);
        // Ids are requested with 3 and 31, the same values getCount and getAdType return; only the
        // first id is used.
        List<String> ids = adManager.getAdID(3, 31);
        if (ids == null || ids.isEmpty()) {
            if (listener != null) {
                listener.onLoadFail();
                listener.onError();
            }
            return;
        }
        adId = ids.get(0);
        ADManager.getInstance(appContext).getAPPID(3);
        // This instance keeps the entry read here; showInList renders from it rather than
        // requesting a new ad.
        cache = CacheManager.getInstance(appContext).getCachedAd();
        if (cache != null) {
            cachedTime = cache.time;
        }
        logTimer("initFinish");
    }

    @Override
    public void setAdListener(NXADListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(NXADDownloadListener listener) {
    }

    @Override
    public void loadAd(String scene) {
        this.scene = scene;
    }

    @Override
    public void showInList(ViewGroup viewGroup, boolean animate) {
        logTimer("fill");
        container = viewGroup;
        this.animate = animate;
        try {
            // The parsed value is discarded; this only validates the id, and a non-numeric id ends
            // here with onLoadFail then onError.
            Long.parseLong(adId);
        } catch (NumberFormatException e) {
            if (listener != null) {
                listener.onLoadFail();
                listener.onError();
            }
            return;
        }
        logTimer("request");
        if (cache == null) {
            AdLog.logInfo(TAG, "KSADCache ================ NULL");
            if (listener != null) {
                listener.onLoadFail();
                listener.onError();
            }
        } else {
            logTimer("request from cache");
            // Success is signalled to the listener before renderAd runs.
            nativeAd = cache.getNativeAd();
            if (listener != null) {
                listener.onLoadSuccess();
            }
            renderAd(nativeAd);
            logTimer("request from cache finish");
        }
        logTimer("fillFinish");
    }

    @Override
    public void showIn(ViewGroup viewGroup) {
        showInList(viewGroup, false);
    }

    /**
     * Builds adView for the ad's material type, then either hands it to a full-screen dialog or
     * attaches it to container. It returns without building anything when container is null, which
     * is what release leaves behind.
     */
    public final void renderAd(KsNativeAd ad) {
        logTimer("render ad");
        if (container == null) {
            return;
        }
        AdLog.logInfo(TAG, "KS RENDER AD");
        // material type: 1 video, 2 single image, 3 image group
        switch (ad.getMaterialType()) {
            case 1: {
                adView = inflateVideoLayout(fullScreen ? LayoutRes2.native_item_video_full_screen :
                        LayoutRes2.native_item_video, container,
                        ad);
            }
            break;
            case 2: {
                adView = createSingleImageView(container, ad);
            }
            break;
            case 3: {
                adView = inflateImageLayout(fullScreen ? LayoutRes2
                        .native_item_group_image_full_screen : LayoutRes2.native_item_group_image,
                        container, ad);
            }
            break;
            default: {
                // Unknown material types get a plain placeholder layout with a fixed no-ad text
                // and no SDK binding, so it has no click or show reporting.
                adView = LayoutInflater.from(appContext).inflate(LayoutRes2.native_item_normal,
                        container,
                        false);
                ViewGroup.LayoutParams params = adView.getLayoutParams();
                params.width = DisplayUtil.dpToPx(appContext, (int) adWidth);
                adView.setLayoutParams(params);
                TextView tv = (TextView) adView.findViewById(ResId.tv);
                tv.setText("没有广告");
            }
            break;
        }
        AdLog.logInfo(TAG, "KS RENDER AD ==================== " + adView);
        logTimer("render ad finish");

        // In full-screen mode the dialog is built in a task posted to DelayedTasks.handler and the
        // container path below is skipped.
        if (fullScreen) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    showFullScreenDialog(hostContext, adView);
                }
            };
            DelayedTasks.handler.post(run);
            return;
        }
        AdLog.logInfo(TAG, "KS adReady ============== " + adView);
        logTimer("adready");
        if (adView != null) {
            AdLog.logInfo(TAG, "KS AD SHOW");
            // Detaches adView from any earlier parent first, because Android's addView throws if
            // the child already has a parent.
            if (adView.getParent() != null) {
                ViewGroup v = ((ViewGroup) adView.getParent());
                v.removeView(adView);
            }
            // The view is added invisible and then made visible on both the animated and the plain
            // path.
            adView.setVisibility(View.INVISIBLE);
            container.addView(adView);
            if (animate) {
                Animation anim = AnimationUtils.loadAnimation(appContext, AnimIds.fade_in);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                adView.setVisibility(View.VISIBLE);
                adView.startAnimation(anim);
                // Only the animated path prunes older children, 500 ms later; without animation,
                // earlier views stay in the container.
                DelayedTasks.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeHistoryViews(container);
                    }
                }, 500);
            } else {
                adView.setVisibility(View.VISIBLE);
                logTimer("adready finish no anim");
            }
        }
    }

    /**
     * Calls init at once, so the id lookup and cache read finish before any listener can be set.
     */
    public NativeAdRenderer(Context context, float adW) {
        init(context, adW, false);
    }

    public NativeAdRenderer(Context context, float adW, boolean isFullScreenDialog) {
        init(context, adW, isFullScreenDialog);
    }


    @Override
    public void refresh() {
        // Same as setMuted(false): turns animation off and renders the stored ad only if no view
        // has been built yet.
        setMuted(false);
    }

    @Override
    public void setMuted(boolean mute) {
        // The value is stored as animate, so a later render fades in when mute is true. It renders
        // only when nativeAd is set and adView is still null, so repeated calls don't build a
        // second view.
        animate = mute;
        AdLog.logInfo(TAG, "KS AD SHOW ===============" + nativeAd);
        if (nativeAd != null && adView == null) {
            renderAd(nativeAd);
        }
    }

    /**
     * Inflates the video layout, sizes it and binds it. The SDK video view is added only if it has
     * no parent; otherwise the video container keeps what the layout already holds.
     */
    public View inflateVideoLayout(int layoutId, ViewGroup parent, final KsNativeAd ksNativeAd) {
        LayoutInflater inflater = LayoutInflater.from(appContext);
        View itemView = inflater.inflate(layoutId, parent, false /* attachToRoot */);
        VideoViewHolder viewHolder = new VideoViewHolder(itemView);

        // getLayoutParams is non-null because inflate was given a parent, even though it does not
        // attach to it.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = DisplayUtil.dpToPx(appContext, (int) adWidth);
        itemView.setLayoutParams(params);

        bindNativeAd((ViewGroup) itemView, viewHolder, ksNativeAd);
        View videoView = ksNativeAd.getVideoView(appContext, false);
        if (videoView != null && videoView.getParent() == null) {
            viewHolder.videoContainer.removeAllViews();
            viewHolder.videoContainer.addView(videoView);
        }
        return itemView;
    }

    /**
     * Shows adView inside a non-cancelable full-screen dialog and signals onAdShow before
     * displaying it. The close icon is the only exit: it releases this renderer, dismisses the
     * dialog and finishes the host activity with no transition animation.
     */
    public void showFullScreenDialog(final Context context, View adView) {
        if (adView != null && adView.getParent() == null) {
            adView.invalidate();
            if (adView.getParent() != null) {
                ViewGroup v = ((ViewGroup) adView.getParent());
                v.removeView(adView);
            }
        }
        if (listener != null) {
            listener.onAdShow();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleIds.Dialog_Fullscreen);

        final AlertDialog dialog = builder.create();
        View contentView = LayoutInflater.from(context).inflate(LayoutRes2.dialog_full_screen_express,
                null, false);

        ImageView dialogClose = (ImageView) contentView.findViewById(ResId.dialog_close);

        FrameLayout dialogBodyLayout = (FrameLayout) contentView.findViewById(ResId.dialog_body);
        dialogBodyLayout.removeAllViews();
        dialogBodyLayout.addView(adView);

        // Back press and outside touches are disabled, so the close icon is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
                // The context is the hostContext passed from renderAd and must be an Activity for
                // this cast.
                Activity activity = (Activity) context;
                dialog.dismiss();
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
        dialog.setView(contentView);
        dialog.show();

        // Adjusted after show() so that the dialog window spans the full screen width.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    /**
     * Loads up to three images by position: index 0 into the left view, 1 into the middle and 2
     * into the right; further images are ignored. A null or invalid entry leaves its slot empty
     * without shifting the others, so [valid, invalid, valid] fills only the left and right views.
     */
    public View inflateImageLayout(int layoutId, ViewGroup parent, final KsNativeAd nativeAd) {
        LayoutInflater inflater = LayoutInflater.from(appContext);
        View itemView = inflater.inflate(layoutId, parent, false /* attachToRoot */);
        ThreeImageViewHolder viewHolder = new ThreeImageViewHolder(itemView);

        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = DisplayUtil.dpToPx(appContext, (int) adWidth);
        itemView.setLayoutParams(params);

        bindNativeAd((ViewGroup) itemView, viewHolder, nativeAd);

        if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
            for (int i = 0; i < nativeAd.getImageList().size(); i++) {
                KsImage ksImage = nativeAd.getImageList().get(i);
                if (ksImage == null || !ksImage.isValid()) {
                    continue;
                }

                //左边或者上边的图片
                if (i == 0) {
                    if (ksImage.getImageUrl() != null) {
                        Glide.with(appContext).load(ksImage.getImageUrl()).into
                                (viewHolder.leftImage);
                    }
                    //中间的图片
                }
                else if (i == 1) {
                    if (ksImage.getImageUrl() != null) {
                        Glide.with(appContext).load(ksImage.getImageUrl()).into
                                (viewHolder.midImage);
                    }
                    //右边或者下面的图片
                }
                else if (i == 2) {
                    if (ksImage.getImageUrl() != null) {
                        Glide.with(appContext).load(ksImage.getImageUrl()).into
                                (viewHolder.rightImage);
                    }
                }
            }
        }

        return itemView;
    }

    /**
     * Loads only the first image, binds the ad, then attaches the view to the InnerContainer from
     * the layout. A floating close control is wrapped on, with a 5000 ms argument, when CoinAD
     * reports it is needed.
     */
    public View createSingleImageView(ViewGroup parent, final KsNativeAd nativeAd) {
        LayoutInflater inflater = LayoutInflater.from(appContext);
        View itemView = inflater.inflate(LayoutRes2.native_item_single_image, parent, false
                /* attachToRoot */);
        innerContainer = (InnerContainer) itemView.findViewById(ResId.ks_innercontainer);
        SingleImageViewHolder viewHolder = new SingleImageViewHolder(itemView);

        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = DisplayUtil.dpToPx(appContext, (int) adWidth);
        itemView.setLayoutParams(params);

        if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
            KsImage ksImage = nativeAd.getImageList().get(0);
            if (ksImage != null && ksImage.isValid()) {
                if (ksImage.getImageUrl() != null) {
                    Glide.with(appContext).load(ksImage.getImageUrl()).into(viewHolder.image);
                }
            }
        }

        bindNativeAd((ViewGroup) itemView, viewHolder, nativeAd);

        innerContainer.attachAdView(itemView, 3);
        if (CoinAD.getInstance().needShowClose("1", 3)) {
            NXADInjector.wrapFloatClose(appContext, (ViewGroup) itemView, 5000L, "1", 3);
        }

        return itemView;
    }

    public static class SingleImageViewHolder extends BaseViewHolder {
        public ImageView image;

        public SingleImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(ResId.ad_image);
        }
    }

    /**
     * Set by each single-image render, replacing any earlier one.
     */
    public InnerContainer innerContainer;

    public static class ThreeImageViewHolder extends BaseViewHolder {
        public ImageView leftImage;
        public ImageView midImage;
        public ImageView rightImage;

        public ThreeImageViewHolder(View itemView) {
            super(itemView);
            leftImage = (ImageView) itemView.findViewById(ResId.ad_image_left);
            midImage = (ImageView) itemView.findViewById(ResId.ad_image_mid);
            rightImage = (ImageView) itemView.findViewById(ResId.ad_image_right);
        }
    }

    public static class VideoViewHolder extends BaseViewHolder {
        public FrameLayout videoContainer;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoContainer = (FrameLayout) itemView.findViewById(ResId.video_container);
        }
    }

    @Override
    public void release() {
        if (adView != null) {
            if (container != null) {
                container.removeView(adView);
            }
            container = null;
            listener = null;
        }
    }

    // keeps only the last (newest) child
    public final void removeHistoryViews(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        // Walks down from the second-to-last index, so removals don't shift indexes not yet
        // visited. With 3 children it removes index 1, then index 0, leaving the former index 2;
        // with 0 or 1 child the loop does nothing.
        for (int i = parent.getChildCount() - 2; i >= 0; i--) {
            if (parent.getChildAt(i) != null) {
                AdLog.logInfo("g", "Remove history ad view");
                parent.removeView(parent.getChildAt(i));
            }
        }
    }

    @Override
    public long getExpireTime() {
        return cachedTime;
    }
}
