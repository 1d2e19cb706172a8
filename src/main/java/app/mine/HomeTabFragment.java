/*
 * Shows one tab's templates as a two-column grid with full-width feed ads mixed in, and starts the
 * editing flow when a template is used. List data comes from JSON cached in AppPreferences or from
 * ApiClient.listFormworks through loadPage. showTemplates parses that JSON into three lists:
 * templates (handed to the preview screen), displayItems (what the adapter binds, ad placeholders
 * included) and displayPositions (row to template index). It then posts to handler, which ends the
 * refresh or load-more spinner and redraws. Using a template runs onUseTemplate, then either the
 * storage permission check or a reward ad whose close unlocks the template, then openEditor, which
 * fills static ApiConfig fields before starting the file picker.
 */
package app.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.activity.FilesActivity;
import com.pelrinia.videoeditor.activity.NPreviewActivity;
import com.pelrinia.videoeditor.bean.TempOutParam;
import com.pelrinia.videoeditor.bean.TemplateBean;
import com.pelrinia.videoeditor.lottie.LFilesActivity;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.AppPreferences;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.BitmapUtils;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.utils.ToastUtils;
import com.pelrinia.videoeditor.utils.WrapContentLinearLayoutManager;
import com.pelrinia.videoeditor.view.ClassicFooterView;
import com.pelrinia.videoeditor.view.CustomHeaderView;
import com.nx.sdk.coinad.ad.NXExpressAD;
import com.nx.sdk.coinad.ad.NXRewardAD;
import com.nx.sdk.coinad.listener.NXADListener;
import com.nx.sdk.coinad.listener.NXRewardADListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.config.ApiConfig;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.thread.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment for a single tab, identified by tabId. It keeps paging state and the shared cell size
 * across view recreation, because all of them are instance fields.
 */
@SuppressLint("ClickableViewAccessibility")
public class HomeTabFragment extends Fragment {
    /**
     * Ended by handler messages 1 and 16, which pick finishRefresh for page 1 and finishLoadMore
     * for any other page.
     */
    private RefreshLayout refreshLayout;
    private Context context;
    /**
     * Used as the log tag and also passed to every NXExpressAD this fragment creates.
     */
    private String tag = "HomeTabFragment";
    /**
     * Highest page requested so far. It is set to 1 on refresh, incremented before a load-more
     * request, and stepped back by rollBackPage when that page fails.
     */
    private int page = 1;
    /**
     * Only templates that have both a preview image and a video, in server order. The whole list
     * goes to NPreviewActivity, and the same list object is stored in ApiConfig.templateCache.
     */
    private ArrayList<TemplateBean> templates = new ArrayList<>();
    private TemplateAdapter adapter;
    /**
     * Rows the adapter binds: every template in templates plus ad placeholder beans, with each
     * placeholder sitting right before a template.
     */
    private ArrayList<TemplateBean> displayItems = new ArrayList<>();
    /**
     * Parallel to displayItems; each entry is an index into templates, or -1 for an ad row. With
     * an ad at row 4, rows 0..3 map to 0..3, row 4 maps to -1 and row 5 maps to 4.
     */
    private ArrayList<Integer> displayPositions = new ArrayList<>();
    private GridLayoutManager layoutManager;
    /**
     * One ad object per placeholder, in creation order. A placeholder finds its ad through
     * bean.getAdCount(), so this list and displayItems must be cleared together.
     */
    private ArrayList<NXExpressAD> expressAds = new ArrayList<>();

    //接收的参数
    private int tabId = 0;
    /**
     * Saved in onCreateView so that onCreateViewHolder can inflate rows.
     */
    private LayoutInflater inflater;
    /**
     * Set by newInstance. While true and a cached response exists, the first view shows the cache
     * without a network request; it is then cleared.
     */
    private boolean firstLoad = true;
    /**
     * Lets a later view recreation of a cached tab reload page 1 once. Both that reload and
     * refresh() clear it.
     */
    private boolean refreshPending = true;

    /**
     * One grid cell. It holds both the template views and an ad container, and onBindViewHolder
     * shows one of them and hides the other.
     */
    class TemplateViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        private ImageView signIcon;
        public TextView title, useButton;
        public RelativeLayout itemView;
        private LinearLayout tempView;
        private FrameLayout adContainer;

        TemplateViewHolder(View v) {
            super(v);
            cover = v.findViewById(R.id.home_item_img);
            title = v.findViewById(R.id.home_item_text);
            useButton = v.findViewById(R.id.home_item_btn);
            itemView = v.findViewById(R.id.home_item_view);
            tempView = v.findViewById(R.id.home_item_temp_view);
            adContainer = v.findViewById(R.id.home_item_ad_view);
            signIcon = v.findViewById(R.id.home_item_sign);

            // After any cell has been measured, new holders size their cover from the shared
            // itemWidth. The first holder instead posts until layout gives a real width, because
            // the width is 0 before measuring. The height keeps a 9:16 portrait ratio: a width of
            // 360 gives 640.
            if (itemWidth > 0) {
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) cover.getLayoutParams();
                layoutParams1.width = itemWidth;
                layoutParams1.height = itemHeight;
                cover.setLayoutParams(layoutParams1);
            } else {
                itemView.post(() -> {
                    itemWidth = itemView.getWidth();
                    itemHeight = itemWidth * 16 / 9;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cover.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    cover.setLayoutParams(layoutParams);
                });
            }
        }
    }

    /**
     * Reads the tab id from the string argument that newInstance writes with String.valueOf, so
     * parseInt gets back the same int. Without a TAB_ID argument, tabId stays 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getString("TAB_ID") != null) {
            tabId = Integer.parseInt(getArguments().getString("TAB_ID"));
        }
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_home_tab, container, false);
        refreshLayout = layout.findViewById(R.id.frag_refresh);
        RecyclerView recyclerView = layout.findViewById(R.id.frag_recycle);
        adapter = new TemplateAdapter();
        recyclerView.setAdapter(adapter);

        // Two spans. configureSpanLookup widens ad rows to both spans.
        layoutManager = new WrapContentLinearLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // A recreated view gets a new layout manager, so rows already held in memory need the span
        // lookup installed again. Without it, ad rows would take only one column.
        if (displayItems.size() > 0) {
            configureSpanLookup();
        }

        refreshLayout.setRefreshHeader(new CustomHeaderView(context));
        refreshLayout.setRefreshFooter(new ClassicFooterView(context));
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);

        // Three cases. On first load with a cached response, only the cache is shown. On a later
        // view creation with refreshPending still set, page 1 is reloaded. With no cache at all,
        // autoRefresh runs refreshListener.
        HashMap<Integer, String> templateMap = AppPreferences.getInstance().getTemplate();
        if (templateMap.containsKey(tabId)) {
            if (firstLoad) {
                firstLoad = false;
                showTemplates(false, 1, templateMap.get(tabId));
            } else if (refreshPending && refreshLayout != null) {
                page = 1;
                loadPage(page);
                refreshPending = false;
            }
        } else {
            refreshLayout.autoRefresh();
        }
        // Created and filled once per fragment instance. Because the field outlives the view, a
        // recreated view reuses the same reward ad.
        if (rewardAd == null) {
            rewardAd = new NXRewardAD(context, "");
            rewardAd.setAdListener(new NXRewardADListener() {
                // Channels 0 to 2 become a type label. Any other channel sends the events with an
                // empty map.
                @Override
                public void onAdClicked() {
                    if (rewardAd != null) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        switch (rewardAd.getChannel()) {
                            case 0:
                                map.put("type", "CSJ");
                                break;
                            case 1:
                                map.put("type", "YLH");
                                break;
                            case 2:
                                map.put("type", "BQT");
                                break;
                        }
                        AppUtils.trackEvent(map, "ad_All_click");
                        AppUtils.trackEvent(map, "ad_UseVideo_click");
                    }
                }

                // Closing the ad is what unlocks the template: it records the purchase, goes on to
                // the permission check and the editor, and fills a new ad for the next locked
                // template.
                @Override
                public void onAdClosed() {
                    markCurrentUnlocked();
                    checkStoragePermission();
                    rewardAd.fill();
                }

                @Override
                public void onAdShow() {
                    if (rewardAd != null) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        switch (rewardAd.getChannel()) {
                            case 0:
                                map.put("type", "CSJ");
                                break;
                            case 1:
                                map.put("type", "YLH");
                                break;
                            case 2:
                                map.put("type", "BQT");
                                break;
                        }
                        AppUtils.trackEvent(map, "ad_All_show");
                        AppUtils.trackEvent(map, "ad_UseVideo_show");
                    }
                }

                @Override
                public void onReward() {

                }

                @Override
                public void onVideoComplele() {

                }

                @Override
                public void onVideoBarClicked() {

                }

                @Override
                public void onVideoSkip() {

                }

                @Override
                public void onVideoError() {

                }

                // The user is told only while a tap is waiting for the ad, so failures of
                // background refills stay silent. Clearing the flag lets the next tap retry the
                // load.
                @Override
                public void onError() {
                    if (waitingForAd) {
                        postMessage(handler, 0, getResources().getString(R.string.preview_ad_file));
                        waitingForAd = false;
                    }
                }

                // Clears waitingForAd but does not show the ad. The next tap on Use finds
                // rewardAd.cached() and shows it.
                @Override
                public void onLoadSuccess() {
                    if (rewardAd != null) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        switch (rewardAd.getChannel()) {
                            case 0:
                                map.put("type", "CSJ");
                                break;
                            case 1:
                                map.put("type", "YLH");
                                break;
                            case 2:
                                map.put("type", "BQT");
                                break;
                        }
                        AppUtils.trackEvent(map, "ad_All_pull");
                        AppUtils.trackEvent(map, "ad_UseVideo_pull");
                    }
                    waitingForAd = false;
                }

                @Override
                public void onLoadFail() {
                    if (waitingForAd) {
                        postMessage(handler, 0, getResources().getString(R.string.preview_ad_file));
                        waitingForAd = false;
                    }
                }
            });
            // First fill, so an ad may already be cached by the time the user first taps a locked
            // template.
            rewardAd.fill();
        }
        return layout;
    }

    /**
     * Uses a single view type; every row inflates the same layout, and the bind step switches
     * between template and ad content.
     */
    class TemplateAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return displayItems.size();
        }

        @Override
        @SuppressLint("UseCompatLoadingForDrawables")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
            final TemplateBean bean = displayItems.get(position);

            // The listener is set again and fill and show run on every bind, so scrolling an ad
            // row back into view loads it again.
            if (bean.isAdvert()) {
                viewHolder.adContainer.setVisibility(View.VISIBLE);
                viewHolder.tempView.setVisibility(View.GONE);
                final NXExpressAD ad = expressAds.get(bean.getAdCount());
                ad.setAdListener(new NXADListener() {
                    @Override
                    public void onAdClicked() {
                        if (ad != null) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            switch (ad.getChannel()) {
                                case 0:
                                    map.put("type", "CSJ");
                                    break;
                                case 1:
                                    map.put("type", "YLH");
                                    break;
                                case 2:
                                    map.put("type", "BQT");
                                    break;
                            }
                            AppUtils.trackEvent(map, "ad_All_click");
                            AppUtils.trackEvent(map, "ad_Feed_click");
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (ad != null) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            switch (ad.getChannel()) {
                                case 0:
                                    map.put("type", "CSJ");
                                    break;
                                case 1:
                                    map.put("type", "YLH");
                                    break;
                                case 2:
                                    map.put("type", "BQT");
                                    break;
                            }
                            AppUtils.trackEvent(map, "ad_All_show");
                            AppUtils.trackEvent(map, "ad_Feed_show");
                        }
                    }

                    @Override
                    public void onADReady() {

                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onLoadSuccess() {
                        if (ad != null) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            switch (ad.getChannel()) {
                                case 0:
                                    map.put("type", "CSJ");
                                    break;
                                case 1:
                                    map.put("type", "YLH");
                                    break;
                                case 2:
                                    map.put("type", "BQT");
                                    break;
                            }
                            AppUtils.trackEvent(map, "ad_All_pull");
                            AppUtils.trackEvent(map, "ad_Feed_pull");
                        }
                    }

                    @Override
                    public void onLoadFail() {

                    }
                });
                ad.fill(viewHolder.adContainer);
                ad.show();
            } else {
                viewHolder.adContainer.setVisibility(View.GONE);
                viewHolder.tempView.setVisibility(View.VISIBLE);
                // Uses the same ApiConfig.enableCache flag that gates ad insertion. A cover
                // shorter than 100 px counts as unsized and is resized the same way the holder
                // constructor does it.
                if (ApiConfig.enableCache) {
                    if (viewHolder.cover.getHeight() < 100) {
                        if (itemWidth > 0) {
                            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) viewHolder.cover.getLayoutParams();
                            layoutParams1.width = itemWidth;
                            layoutParams1.height = itemHeight;
                            viewHolder.cover.setLayoutParams(layoutParams1);
                        } else {
                            viewHolder.itemView.post(() -> {
                                itemWidth = viewHolder.itemView.getWidth();
                                itemHeight = itemWidth * 16 / 9;
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.cover.getLayoutParams();
                                layoutParams.width = itemWidth;
                                layoutParams.height = itemHeight;
                                viewHolder.cover.setLayoutParams(layoutParams);
                            });
                        }
                    }
                }
                // The lock icon is hidden for free templates (tariff 0) and for ids already in
                // stringCache, which markCurrentUnlocked fills after a reward ad.
                if (ApiConfig.stringCache.containsKey(bean.getId()) || bean.getTariff() == 0) {
                    viewHolder.signIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.signIcon.setVisibility(View.VISIBLE);
                }

                String url = bean.getPreview().getDynamic();
                Glide.with(context).load(url).into(viewHolder.cover);

                final String name = bean.getName();
                viewHolder.title.setText(name);

                // Opens the preview for this template. Before that it rewrites ApiConfig.indexMap,
                // the ordered list of tab ids keyed from 0.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("template_id", displayItems.get(position).getId());
                        AppUtils.trackEvent(map, displayItems.get(position).getId(), "template_card_click");

                        AppUtils.setEditMode(0);
                        // When the tab count and the cached tab count differ, only tabs with a
                        // non-empty cache are kept and keys are renumbered from 0. Example:
                        // {0:5,1:7,2:9} where tab 7 has nothing cached becomes {0:5,1:9}.
                        if (ApiConfig.indexMap.size() != ApiConfig.templateCache.size()) {
                            HashMap<Integer, Integer> newIndexMap = new HashMap<>();
                            int i = 0;
                            for (int j = 0; j < ApiConfig.indexMap.size(); j++) {
                                Integer tabTemp = ApiConfig.indexMap.get(j);
                                if (ApiConfig.templateCache.containsKey(tabTemp) && ApiConfig.templateCache.get(tabTemp).size() > 0) {
                                    newIndexMap.put(i, ApiConfig.indexMap.get(j));
                                    i++;
                                }
                            }
                            ApiConfig.indexMap = newIndexMap;
                        }

                        // Rotates indexMap so this tab comes first. Example with tabId 7 and
                        // {0:5,1:7,2:9}: the first loop copies from tab 7 onward into {0:7,1:9},
                        // making count 2. The second loop appends the first 3-2=1 entries, giving
                        // {0:7,1:9,2:5}. If this tab is already at key 0, the map is left as it
                        // is.
                        boolean test = true;
                        int count = 0;
                        HashMap<Integer, Integer> tempMap = new HashMap<>();
                        for (int i = 0; i < ApiConfig.indexMap.size(); i++) {
                            //遍历数组后发现第一个为自身, 直接播放
                            if (ApiConfig.indexMap.get(0) == tabId) {
                                test = false;
                                break;
                            } else {
                                //发现自身, 开始记录
                                if (ApiConfig.indexMap.get(i) == tabId || count > 0) {
                                    tempMap.put(count, ApiConfig.indexMap.get(i));
                                    count++;
                                }
                            }
                        }
                        if (test) {
                            //自身没有记录, 从第一个开始加
                            if (count < ApiConfig.indexMap.size()) {
                                for (int i = 0; i < (ApiConfig.indexMap.size() - count); i++) {
                                    tempMap.put(count, ApiConfig.indexMap.get(i));
                                    count++;
                                }
                            }
                            ApiConfig.indexMap = tempMap;
                        }
                        ApiConfig.isPlaying = false;
                        Intent intent = new Intent(context, NPreviewActivity.class);
                        // Passes the index into templates, not the row index, because templates
                        // contains no ad rows.
                        intent.putExtra("position", displayPositions.get(position));
                        intent.putExtra("templateBeans", templates);
                        intent.putExtra("labelId", tabId);
                        startActivity(intent);
                    }
                });

                // Returning true consumes every touch, so this listener alone handles the button:
                // it shrinks the button on press, restores it on release or cancel, and acts only
                // on ACTION_UP.
                viewHolder.useButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                viewHolder.useButton.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                                break;
                            case MotionEvent.ACTION_UP:
                                viewHolder.useButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                                if (AppUtils.isNetworkAvailable(context)) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("template_id", bean.getId());
                                    AppUtils.trackEvent(map, bean.getId(), "use_btn_click");
                                    ApiConfig.isPlaying = false;
                                    // Static fields read by the editing screens. cacheDir holds
                                    // the template id, which markCurrentUnlocked also uses.
                                    ApiConfig.cacheDir = bean.getId();
                                    ApiConfig.tempDir = bean.getName();
                                    ApiConfig.outputDir = bean.getPreview().getImage();
                                    currentTemplate = bean;
                                    onUseTemplate();
                                } else {
                                    postMessage(handler, 0, getString(R.string.network_error));
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                viewHolder.useButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                                break;
                        }
                        return true;
                    }
                });
            }
        }

        /**
         * Every row, ad or template, uses the same layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TemplateViewHolder(inflater.inflate(R.layout.new_item_home_list, parent, false));
        }
    }

    /**
     * Resets paging to page 1. When offline it only shows a toast and ends the spinner; it posts
     * to the main thread and skips this when the fragment is detached.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout layout) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                page = 1;
                loadPage(page);
            } else {
                ThreadHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ToastUtils.showToast(getResources().getString(R.string.network_error));
                            refreshLayout.finishRefresh();
                        }
                    }
                });
            }
        }
    };

    /**
     * Requests the next page. When offline it shows a toast and ends the load-more spinner without
     * changing page.
     */
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout layout) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                // page is advanced before the request; rollBackPage steps it back if that page
                // fails or is refused.
                page++;
                loadPage(page);
            } else {
                ThreadHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ToastUtils.showToast(getResources().getString(R.string.network_error));
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
            }
        }
    };

    /**
     * Drops queued handler messages so none of them reach the views of the destroyed layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Request code 321 comes from requestStoragePermission. Both read and write must be granted (0
     * is PERMISSION_GRANTED) before the editor opens. Otherwise a dialog offers the app's system
     * settings page, and starting that page is guarded because the activity may not resolve.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResult.length >= 2) {
                if (grantResult[0] == 0 && grantResult[1] == 0) {
                    openEditor();
                } else {
                    //开启权限
                    DialogHelper.showStoragePermission(context, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel(@NonNull ConfirmDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(@NonNull ConfirmDialog dialog) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onClose(@NonNull ConfirmDialog dialog) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Redraws all rows so they reflect any change to ApiConfig.stringCache made while the fragment
     * was paused. The adapter check skips this before the first view exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            handler.sendEmptyMessage(17);
        }
    }

    /*广告*/
    private NXRewardAD rewardAd;
    /**
     * Set by the Use button, then read by onUseTemplate and openEditor.
     */
    private TemplateBean currentTemplate;
    /**
     * Order matters: index 0 is read and index 1 is write, and onRequestPermissionsResult checks
     * grantResult in the same order.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Cell size shared by all holders. A value of 0 means no cell has been measured yet.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * True from a tap that found no cached ad until the ad load succeeds or fails. It stops
     * repeated taps from starting duplicate fills and toasts.
     */
    private boolean waitingForAd = false;

    /**
     * Runtime permissions exist only from API 23 (M). Below that, the editor opens directly. When
     * a request is needed, the result continues in onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int read = ContextCompat.checkSelfPermission(context.getApplicationContext(), permissions[0]);
            int write = ContextCompat.checkSelfPermission(context.getApplicationContext(), permissions[1]);
            if (read != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                openEditor();
            }
        } else {
            openEditor();
        }
    }

    private void requestStoragePermission() {
        requestPermissions(permissions, 321);
    }

    /**
     * Reports the purchase of the template in ApiConfig.cacheDir. Only a successful response adds
     * it to stringCache; on failure nothing is recorded, so the lock stays.
     */
    private void markCurrentUnlocked() {
        ApiClient.buyFormwork(ApiConfig.cacheDir, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                ApiConfig.stringCache.put(ApiConfig.cacheDir, ApiConfig.cacheDir);
            }

            @Override
            public void onFailure2(Exception error) {

            }
        });
    }

    /**
     * Tariff 0 is free. Tariff -1 needs a reward ad unless it is already unlocked. Any other
     * tariff does nothing.
     */
    private void onUseTemplate() {
        switch (currentTemplate.getTariff()) {
            case 0:
                checkStoragePermission();
                break;
            case -1:
                if (ApiConfig.stringCache.containsKey(currentTemplate.getId())) {
                    checkStoragePermission();
                } else {
                    if (rewardAd.cached()) {
                        rewardAd.show(getActivity());
                    } else if (!waitingForAd) {
                        postMessage(handler, 0, getResources().getString(R.string.preview_ad_load));
                        waitingForAd = true;
                        rewardAd.fill();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the edit session and seeds ApiConfig.videoList before the picker starts. The draft
     * folder name is the current millisecond time with its first 7 digits dropped, so a 13-digit
     * value leaves 6 digits. Template type 1 opens LFilesActivity; every other type opens
     * FilesActivity.
     */
    private void openEditor() {
        AppUtils.resetEditSession();
        // The template's slots, which the pickers list before its package is fetched.
        ApiConfig.videoList.addAll(currentTemplate.getFastHolder());
        AppUtils.setEditMode(1);
        int type = AppUtils.getTemplateType(currentTemplate);
        String randomStr = String.valueOf(System.currentTimeMillis()).substring(7);
        ApiConfig.draftPath = FileUtils.getCacheDirPath(getContext(), 4) + randomStr;
        File draftFile = new File(ApiConfig.draftPath);
        if (!draftFile.exists()) {
            draftFile.mkdirs();
        }
        if (type != 1) {
            startActivity(new Intent(getContext(), FilesActivity.class));
        } else {
            startActivity(new Intent(getContext(), LFilesActivity.class));
        }
    }

    /**
     * The label id is stored as a string because onCreate parses TAB_ID. firstLoad is set on the
     * instance itself, not in the arguments.
     */
    public static HomeTabFragment newInstance(int labelId, boolean firstLoad) {
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle args = new Bundle();
        args.putString("TAB_ID", String.valueOf(labelId));
        fragment.setArguments(args);
        fragment.firstLoad = firstLoad;
        return fragment;
    }

    /**
     * Public reload of page 1 that also clears refreshPending. Before any view exists it only
     * clears the flag.
     */
    public void refresh() {
        LogUtils.logDebug(tag, "data0 refresh0: " + tabId);
        refreshPending = false;
        if (refreshLayout != null) {
            page = 1;
            loadPage(page);
        }
    }

    /*开始请求*/
    private void loadPage(int page) {
        ApiClient.listFormworks(tabId, page, 16, new ApiClient.ResultCallback() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onSuccess(String response) {
                Log.d(tag, "onFinish: 数据 " + response);
                showTemplates(true, page, response);
            }

            @Override
            public void onFailure2(Exception error) {
                LogUtils.logDebug(tag, "onError: 请求界面数据失败");
                rollBackPage(page);
                postMessage(handler, 1, String.valueOf(page));
                error.printStackTrace();
            }
        });
    }

    /*保存模版数据*/
    private void showTemplates(boolean isNew, int pageNum, String response) {
        if (isNew && pageNum == 1) {
            LogUtils.logDebug(tag, "data0 showTemplate: new " + tabId + " - " + response);
            HashMap<Integer, String> templateMap = AppPreferences.getInstance().getTemplate();
            templateMap.put(tabId, response);
            AppPreferences.getInstance().setTemplate(templateMap);
        } else if (pageNum == 1) {
            LogUtils.logDebug(tag, "data0 showTemplate: old " + tabId + " - " + response);
        }
        if (pageNum == 1) {
            templates.clear();
            displayItems.clear();
            expressAds.clear();
            displayPositions.clear();
            postMessage(handler, 17, String.valueOf(pageNum));
        }
        try {
            TempOutParam templateOutParam = new Gson().fromJson(response, TempOutParam.class);
            if (templateOutParam.getCode() == 0) {
                ArrayList<TemplateBean> dataTemp = templateOutParam.getRecords();
                int index = 0;
                int adPosition = expressAds.size();
                // Later pages continue numbering from the last template index. The last entry is
                // never -1, because each ad is added right before a template.
                if (pageNum != 1) {
                    if (displayPositions.size() > 0) {
                        index = displayPositions.get(displayPositions.size() - 1) + 1;
                    }
                }
                for (int i = 0; i < dataTemp.size(); i++) {
                    // Records without an image or a video are skipped entirely, so indices in
                    // templates count only the records that were kept.
                    if (dataTemp.get(i).getPreview().getImage() != null && dataTemp.get(i).getPreview().getVideo() != null) {
                        templates.add(dataTemp.get(i));
                        if (ApiConfig.enableCache) {
                            // Adds an ad before this template when the row count has reached
                            // backKeyCode and is a multiple of maxSelectCount+1 past it. With
                            // backKeyCode 4 and maxSelectCount 6, ads land at rows 4, 11, 18, each
                            // followed by 6 templates.
                            if (displayItems.size() >= ApiConfig.backKeyCode && (displayItems.size() - ApiConfig.backKeyCode) % (ApiConfig.maxSelectCount + 1) == 0) {
                                TemplateBean advertBean = new TemplateBean();
                                advertBean.setAdvert(true);
                                advertBean.setAdCount(adPosition);
                                displayItems.add(advertBean);
                                NXExpressAD ad = new NXExpressAD(context, BitmapUtils.getScreenWidthDp(context), tag);
                                expressAds.add(ad);
                                adPosition++;
                                displayPositions.add(-1);
                            }
                        }
                        displayItems.add(dataTemp.get(i));
                        displayPositions.add(index);
                        index++;
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("template_id", dataTemp.get(i).getId());
                        AppUtils.trackEvent(map, dataTemp.get(i).getId(), "template_cover_show");
                    }
                }
                ApiConfig.templateCache.put(tabId, templates);
            } else {
                rollBackPage(pageNum);
            }
            // The spinner is finished with message 16 even after a non-zero code, so a failed page
            // never leaves it running.
            configureSpanLookup();
            postMessage(handler, 16, String.valueOf(pageNum));
        } catch (JsonSyntaxException error) {
            error.printStackTrace();
            rollBackPage(pageNum);
            postMessage(handler, 16, String.valueOf(pageNum));
        }
    }

    /**
     * Message codes: 0 shows obj as a toast; 1 ends a spinner after a network failure and shows a
     * toast; 16 ends a spinner and redraws; 17 only redraws. For 1 and 16, obj "1" means page 1,
     * so finishRefresh runs; otherwise finishLoadMore.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    if (msg.obj.toString().equals("1")) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 16:
                    if (msg.obj.toString().equals("1")) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 17:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Steps back only when the failed page is above 1 and is still the current page. Example: page
     * 3 fails while page is 3, so page becomes 2. If a refresh has reset page to 1 in the
     * meantime, nothing changes.
     */
    private void rollBackPage(int pageNum) {
        if (pageNum > 1 && page == pageNum) {
            page = pageNum - 1;
        }
    }

    /**
     * Ad rows span every column (2) and template rows one. The lookup reads displayItems on each
     * call, so it stays valid as rows are added.
     */
    private void configureSpanLookup() {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return displayItems.get(position).isAdvert() ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * Wraps the code and a string in a Message. The handler calls toString on obj, so callers
     * always pass a non-null string.
     */
    public void postMessage(Handler handler, int state, String object) {
        Message message = new Message();
        message.what = state;
        message.obj = object;
        handler.sendMessage(message);
    }
}
