/*
 * Shows template preview videos as a vertical feed of full-screen pages and lets the user like,
 * share or start editing the template on screen. initView reads the intent extras and sets up the
 * reward ad and share dialogs; initData attaches the adapter and the page-change listener that
 * drives selectTemplate. Positions inside the intent's list index it directly, while later
 * positions are mapped through resolvePosition and countItemsInPages onto per-label lists in
 * ApiConfig.templateCache. Each selection runs bindTemplate, then bindPageViews, then loadPreview,
 * in that order, and writes the template ID to ApiConfig.cacheDir, which the like, share, purchase
 * and tracking calls then read. The create button goes through unlockTemplate and
 * checkPermissionAndCreate to startEditing, which opens a file picker activity.
 */
package com.pelrinia.videoeditor.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.bean.TemplateBean;
import com.pelrinia.videoeditor.lottie.LFilesActivity;
import com.pelrinia.videoeditor.utils.AnimatorUtils;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.view.VerticalLayoutManager;
import com.nx.sdk.coinad.ad.NXRewardAD;
import com.nx.sdk.coinad.listener.NXRewardADListener;

import adapter.TemplateCardAdapter;
import app.config.ApiConfig;
import app.dialog.ActionSheet;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.dialog.ShareDialog;
import lib.editor.app.listener.PageChangeListener;
import app.thread.ThreadHelper;

import d.e.c_2;
import d.e.e_2;
import d.e.g_2;
import d.e.h;
import d.e.j;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频预览页，RecyclerView实现上下滑动切换视频
 **/

@ContentView(R.layout.activity_preview)
public class NPreviewActivity extends BaseActivity {
    /*UI绑定（列表）*/
    @BindView(R.id.preview_recycler)
    RecyclerView recyclerView;
    /*列表布局管理器*/
    VerticalLayoutManager layoutManager;                    //页面滑动管理，实现切换页面
    /**
     * The view fields below are reassigned by bindPageViews on every page change, so every method
     * that touches them acts on the page currently selected.
     */
    private TextView loveText;                              //点赞数 UI
    private TextView shareText;                             //分享数 UI
    private ImageView loveIcon;                             //点赞按钮
    private ImageView shareIcon;                            //分享按钮
    private TextView playButton;                            //开始编辑按钮
    private VideoView videoView;                            //预览视频 UI
    private ImageView coverImage;                           //封面图 UI
    private ImageView statusIcon;                           //预览状态判定 UI
    private LinearLayout loadingLayout;                     //下载监听 UI
    private AnimatorSet loveAnimator;                       //点赞动画集合
    private GestureDetector gestureDetector;                //手势事件监听：双击喜欢
    private List<TemplateBean> templateBeans;               //模板数据源接收
    private List<TemplateBean> currentLabelBeans;           //当前Tab的模板数据（可能有分页）
    private TemplateBean currentTemplate;                   //当前页的模板bean
    private String shareTitle;                              //分享文案
    private String shareUrl;                                //分享文本链接
    private String coverUrl;                                //模板封面
    private String videoUrl;                                //模板视频路径
    private String remotePreviewUrl;                        //远端预览视频地址（与API返回的视频参数相同,是远端地址）
    private String saveDir;                                 //预览视频文件缓存目录
    private String videoFileName;                           //预览视频缓存文件名
    private String localVideoPath;                          //预览视频本地地址
    /**
     * Taken from the intent extra "position" (default 0) and used only to scroll the list to its
     * first page in initData.
     */
    private int startPosition;                              //记录页面信息用于加载数据Card
    /**
     * Moved from label to label by resolvePosition while paging past the intent's list, and reset
     * to initialLabelId as soon as a position inside that list is selected again.
     */
    private int currentLabelId;                             //当前Tab标签ID
    private int initialLabelId;                             //初始标签ID
    /**
     * Number of labels, starting at initialLabelId, whose items countItemsInPages adds up; 1 means
     * only the initial label is counted.
     */
    private int pageCount = 1;                              //分页计算：数量控制

    /**
     * Set once a local file has been handed to videoView; the share button and onResume both check
     * it, so neither does anything before a preview exists.
     */
    private boolean loaded = false;                         //当前预览是否加载过一次
    /**
     * Cleared on every page change in selectTemplate, so a like is shown as given only for the
     * page on which it was made.
     */
    private boolean loved = false;                          //喜欢（判定动画状态）
    /**
     * Starts at -1 so that the first idle stop at the top shows no toast; each scroll away from
     * the top sets it back to -1.
     */
    private int scrollHintCount = -1;
    /**
     * True only while the list cannot scroll further up, as recorded by onScrolled in initData.
     */
    private boolean atTop = false;

    private String[] storagePermissions = new String[]{     //文件读写权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Created and first filled in initView, so an ad may already be cached by the time a VIP
     * template's create button is tapped.
     */
    private NXRewardAD adRewardAd;                          //广告（激励）
    private ActionSheet actionSheet;                        //分享方式弹窗
    private ShareDialog shareDialog;                        //分享提示框

    /*统计时长*/
    private long downloadStartTime = 0;
    /**
     * Set in the download completion callback and compared with downloadStartTime to report the
     * download time in milliseconds.
     */
    private long downloadEndTime = 0;

    /*广告加载*/
    private boolean adLoading = false;
    /**
     * Messages whose what is 0 show msg.obj as a short toast; all other codes are ignored, and
     * every toast in this activity is raised with code 0.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                Toast.makeText(NPreviewActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    /**
     * Reached from the back button and from the back key; the same no-argument g_2.a() call also
     * runs in resetPreviewAt.
     */
    @Override
    public void finish() {
        super.finish();

        g_2.a();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 32 to 35 are the ones shareTo passes for each channel; resultCode is not
        // checked, so any return from the share target is recorded as a share.
        switch (requestCode) {
            case 32: { // QQ
                recordShare("QQ");
                break;
            }
            case 33: { // WX
                recordShare("WX");
                break;
            }
            case 34: { // WB
                recordShare("WB");
                break;
            }
            case 35: {
                recordShare("SYSTEM");
                break;
            }
            default: {
                break;
            }
        }
    }

    @OnClick(R.id.preview_back)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_back: {
                // 返回按钮
                finish();

                break;
            }
        }
    }

    /**
     * Tests the event's own key code rather than the keyCode parameter, and returns true so the
     * default back handling does not run after finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 返回键
            finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 权限回调
     *
     * @param requestCode  回调编号
     * @param permissions  权限类型
     * @param grantResults 权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 321 is the code used by requestStoragePermissions; both results must be granted, in the
        // read-then-write order of storagePermissions, before editing starts.
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startEditing();
            } else {
                DialogHelper.showStoragePermission(this, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        // 确定
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Points the settings screen at this app's own details page; the try/catch
                        // keeps a missing settings activity from crashing the dialog.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        // 取消
                        dialog.dismiss();
                    }

                    @Override
                    public void onClose(ConfirmDialog dialog) {

                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When a preview was loaded but is paused, seeking to 100 ms gives the video view a frame
        // to show, and the status icon marks it as paused; with no preview loaded nothing happens.
        if (loaded && !videoView.isPlaying()) {
            videoView.seekTo(100);
            statusIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载分享点赞数据（资源请求）
     **/
    private void loadCounts(final int index) {
        // Requests the like and share counts for the template in ApiConfig.cacheDir; index is the
        // realPosition the request was made for.
        ApiClient.submitCounted(false, String.valueOf(ApiConfig.cacheDir), new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Drops replies that arrive after the user has moved to another page, so the old
                // counts never land on the new page's views.
                if (index != currentIndex) {
                    return;
                }
                try {
                    // The reply holds a string field "data" that is itself JSON with integer
                    // "like" and "share"; a missing key throws, is printed, and leaves both texts
                    // empty, which keeps like and share disabled.
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("data");
                    JSONObject data = new JSONObject(result);
                    final int likeCount = data.getInt("like");
                    final int shareCount = data.getInt("share");
                    // The callback may run off the main thread, so the view updates are posted to
                    // it.
                    ThreadHelper.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (loveText != null) {
                                // Hidden first so the new number only appears through the fade in.
                                loveText.setAlpha(0f);
                                loveText.setText(AppUtils.formatCount(likeCount));
                                fadeIn(loveText);
                            }
                            if (shareText != null) {
                                shareText.setAlpha(0f);
                                shareText.setText(AppUtils.formatCount(shareCount));
                                fadeIn(shareText);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure2(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Keeps currentLabelId, currentLabelBeans and pageCount in step with a position past the
     * intent's list, and returns how many items lie before the current label's first item. It
     * moves at most one cached label per call (skipping uncached ones), so pages are expected to
     * be selected one at a time.
     */
    private int resolvePosition(int pos) {
        // Example with indexMap [5, 7, 9], initial label 7 holding the intent's 10 items, label 9
        // with 8 and label 5 with 6: position 10 moves to label 9 and returns 10, and position 18
        // moves to label 5, raises pageCount to 2 and returns 18.
        int itemCount = 0;

        // Only on the first position past the intent's list: moves to the label after
        // currentLabelId, wrapping round, and falls back to the first label's list if that one has
        // no cache; the fallback changes the list but not currentLabelId.
        if (currentLabelBeans == null) {
            for (int i = 0; i < ApiConfig.indexMap.size(); i++) {
                if (ApiConfig.indexMap.get(i) == currentLabelId) {
                    currentLabelId = ApiConfig.indexMap.get((i + 1) % ApiConfig.indexMap.size());
                    currentLabelBeans = ApiConfig.templateCache.get(currentLabelId);
                    break;
                }
            }

            if (currentLabelBeans == null) {
                currentLabelBeans = ApiConfig.templateCache.get(ApiConfig.indexMap.get(0));
            }
        }

        // Past the end of the current label: step to the next cached label (skipping uncached
        // ones), wrapping to the first, and count one more page.
        if (pos - countItemsInPages() >= currentLabelBeans.size()) {
            // Repeats the step until it reaches a label whose list is cached.
            do {
                for (int i = 0; i < ApiConfig.indexMap.size(); i++) {
                    if (ApiConfig.indexMap.get(i) == currentLabelId) {
                        if (i + 1 >= ApiConfig.indexMap.size()) {
                            currentLabelId = ApiConfig.indexMap.get(0);
                        } else {
                            currentLabelId = ApiConfig.indexMap.get(i + 1);
                        }
                        currentLabelBeans = ApiConfig.templateCache.get(currentLabelId);
                        break;
                    }
                }
            } while (currentLabelBeans == null);

            pageCount++;

            return countItemsInPages();
        }

        // Before the start of the current label: step back to the previous cached label (skipping
        // uncached ones) and count one page less.
        if (pos < countItemsInPages()) {
            // The index arithmetic adds the size before the modulo so that stepping back from
            // index 0 gives the last label instead of a negative index.
            do {
                for (int i = 0; i < ApiConfig.indexMap.size(); i++) {
                    if (ApiConfig.indexMap.get(i) == currentLabelId) {
                        currentLabelId = ApiConfig.indexMap.get((i - 1 + ApiConfig.indexMap.size()) % ApiConfig.indexMap.size());
                        currentLabelBeans = ApiConfig.templateCache.get(currentLabelId);
                        break;
                    }
                }
            } while (currentLabelBeans == null);

            pageCount--;

            return countItemsInPages();
        }

        // The position lies within the current label, so only the count of items before it is
        // needed.
        itemCount = countItemsInPages();

        return itemCount;
    }

    /**
     * Holds the realPosition last bound, not the adapter position; -1 makes sure the first
     * selection always binds.
     */
    private int currentIndex = -1;

    /**
     * Turns an adapter position into a template and, when the resulting index differs from the
     * last one bound, rebinds the page and starts its preview.
     */
    private void selectTemplate(int position) {
        int realPosition = 0;

        if (position >= templateBeans.size()) { // 分页情况
            // Subtracting the items before the current label gives an index inside its list; the
            // modulo keeps it in range. Example: position 18 with 18 earlier items gives index 0
            // of that label.
            realPosition = (position - resolvePosition(position)) % currentLabelBeans.size();
            currentTemplate = currentLabelBeans.get(realPosition);
        } else { // 当前页
            realPosition = position % templateBeans.size();
            currentTemplate = templateBeans.get(realPosition);
            // Back inside the intent's list, so the paging state is reset and the next move past
            // its end starts again from the label after initialLabelId.
            currentLabelId = initialLabelId;
            pageCount = 1;
            currentLabelBeans = null;
        }

        if (recyclerView != null && currentIndex != realPosition) {
            // Child 0 of the RecyclerView is the view bound as the selected page.
            View lastView = recyclerView.getChildAt(0);
            currentIndex = realPosition;
            loved = false;
            // Order matters: bindTemplate sets the URLs, paths and ApiConfig.cacheDir that
            // bindPageViews (through loadCounts) and loadPreview read, and bindPageViews sets the
            // views loadPreview plays into.
            bindTemplate(currentTemplate);
            bindPageViews(lastView, realPosition);
            loadPreview();
        }
    }

    /**
     * position is a child index (0 or 1, from onPageRelease); the child must exist, since view is
     * used without a null check.
     */
    private void resetPreviewAt(int position) {
        if (recyclerView != null) {
            View view = recyclerView.getChildAt(position);
            VideoView lastVideoView = view.findViewById(R.id.preview_video);
            ImageView lastCoverImage = view.findViewById(R.id.preview_img);

            // Shows the cover again with the currently bound coverUrl if the preview had hidden
            // it, then pauses that page's video.
            if (lastCoverImage.getVisibility() == View.GONE) {
                Glide.with(this).load(coverUrl).into(lastCoverImage);
                lastCoverImage.setVisibility(View.VISIBLE);
            }

            if (lastVideoView.isPlaying()) {
                lastVideoView.pause();
            }
        }

        g_2.a();
    }

    /**
     * Plays the cached file if one exists; otherwise downloads it when a network is available, or
     * shows a network error and leaves loaded false.
     */
    private void loadPreview() {
        /*视频播放次数*/
        playCount = 0;

        /*加载视频状态复位*/
        if (new File(localVideoPath).exists()) {
            // The cover is hidden half a second after playback starts rather than at once.
            ThreadHelper.postToMainDelayed(() -> coverImage.setVisibility(View.GONE), 500);
            loaded = true;
            videoView.setVideoPath(localVideoPath);
            controlPlayback(1);
        } else {
            loaded = false;
            if (AppUtils.isNetworkAvailable(this)) {
                // The no-Wi-Fi warning is shown once, after which ApiConfig.isVisible is cleared
                // so later pages stay quiet.
                if (!AppUtils.isWifiConnected(this) && ApiConfig.isVisible) {
                    sendHandlerMessage(messageHandler, 0, getString(R.string.no_wifi_toast));

                    ApiConfig.isVisible = false;
                }
                loadingLayout.setVisibility(View.VISIBLE);
                downloadPreviewVideo(remotePreviewUrl, saveDir, videoFileName);
            } else {
                sendHandlerMessage(messageHandler, 0, getString(R.string.network_error));
            }
        }
    }

    /**
     * 申请读写SD卡权限
     **/
    private void requestStoragePermissions() {
        // 321 is matched in onRequestPermissionsResult, which continues to startEditing when both
        // are granted.
        ActivityCompat.requestPermissions(this, storagePermissions, 321);
    }

    /**
     * 喜欢切换（点赞、取消）
     **/
    private void toggleLike() {
        // Taps are ignored while the heart animation runs, since loveAnimator stays set until
        // onAnimationEnd clears it.
        if (loveAnimator != null) {
            return;
        }
        // animateLove is called before loved changes because it chooses the icon from the old
        // value. Removing a like only changes the local count; only a new like is tracked and sent
        // with submitLike.
        if (loved) {
            animateLove();
            loved = false;
            // Integer.parseInt reads back the number the text view is showing, so the text must
            // hold a plain integer here.
            loveText.setText(String.valueOf(Integer.parseInt(loveText.getText().toString()) - 1));
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("template_id", ApiConfig.cacheDir);
            AppUtils.trackEvent(map, ApiConfig.cacheDir, "template_detailpage_like");
            animateLove();
            loved = true;
            loveText.setText(String.valueOf(Integer.parseInt(loveText.getText().toString()) + 1));

            ApiClient.submitLike(false, String.valueOf(ApiConfig.cacheDir), null);
        }
    }

    /**
     * 开始编辑视频信号
     **/
    private void startEditing() {
        // Resets the edit session and fills ApiConfig.videoList before opening a picker, and
        // creates a fresh draft directory for the new edit.
        AppUtils.resetEditSession();
        // The template's slots, which the pickers list before its package is fetched.
        ApiConfig.videoList.addAll(currentTemplate.getFastHolder());

        /*统计预览视频播放次数*/
        if (playCount > 0) {
            // The preview play count is reported only if the preview played at least once.
            HashMap map = new HashMap();
            map.put("template_id", ApiConfig.cacheDir);
            map.put("num", "" + playCount);
            AppUtils.trackEvent(map, ApiConfig.cacheDir, "template_detailpage_play");
        }

        AppUtils.setEditMode(1);
        HashMap<String, Object> map = new HashMap<>();
        map.put("template_id", ApiConfig.cacheDir);
        AppUtils.trackEvent(map, ApiConfig.cacheDir, "template_create_btn_click");
        // Pauses the preview before leaving the page.
        controlPlayback(2);
        int templateType = AppUtils.getTemplateType(currentTemplate);

        Class pickClass = null;

        // Keeps the digits of the millisecond clock from the eighth onward; a 13-digit value
        // leaves its last 6 digits as the draft folder name under cache directory type 4.
        String stamp = String.valueOf(System.currentTimeMillis()).substring(7);
        ApiConfig.draftPath = FileUtils.getCacheDirPath(this, 4) + stamp;
        File file = new File(ApiConfig.draftPath);
        if (!file.exists()) file.mkdirs();

        // Template type 1 opens LFilesActivity; every other type opens FilesActivity.
        if (templateType != 1) {
            pickClass = FilesActivity.class;
        } else {
            pickClass = LFilesActivity.class;
        }

        startActivity(new Intent(this, pickClass));
    }

    /**
     * 激励视频回调后的处理
     **/
    private void setupBindings() {
        // Runs when the reward ad closes; on success the template counts as paid for the rest of
        // the process, and the button loses its price look. Failures are ignored.
        ApiClient.buyFormwork(ApiConfig.cacheDir, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(className, "onFinish: 看完广告 " + response);

                // unlockTemplate looks up currentTemplate.getId(), which bindTemplate also stored
                // in ApiConfig.cacheDir, so this entry unlocks that template.
                ApiConfig.stringCache.put(ApiConfig.cacheDir, ApiConfig.cacheDir);

                // The reply may arrive off the main thread, so the button is changed on the main
                // thread.
                ThreadHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setText(getResources().getString(R.string.preview_btn_text));
                        playButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                });
            }

            @Override
            public void onFailure2(Exception e) {

            }
        });
    }

    /**
     * 打开视频编辑页
     **/
    private void unlockTemplate() {
        // A tariff of -1 takes the VIP path; among the other values only 0 goes on to editing, and
        // any other value does nothing here.
        int tariff = currentTemplate.getTariff();
        if (tariff != -1) { // 普通模板
            if (tariff == 0) { // 免费
                checkPermissionAndCreate();
            }
        } else { // VIP模板
            if (ApiConfig.stringCache.containsKey(currentTemplate.getId())) { // 已支付
                checkPermissionAndCreate();
            } else { // 未支付
                // A cached ad is shown at once. Otherwise a single load is started with a toast,
                // and adLoading blocks repeats until a load succeeds or fails.
                if (adRewardAd.cached()) {
                    adRewardAd.show(this);
                } else {
                    if (!adLoading) {
                        sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.preview_ad_load));

                        adLoading = true;
                        adRewardAd.fill();
                    }
                }
            }
        }
    }

    /**
     * 统一处理页面布局
     **/
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // initialLabelId keeps the starting label so selectTemplate and countItemsInPages can
        // return to it after resolvePosition has moved currentLabelId.
        startPosition = getIntent().getIntExtra("position", 0);
        currentLabelId = getIntent().getIntExtra("labelId", 0);
        initialLabelId = currentLabelId;
        // Unchecked cast: the extra must be a serialized List of TemplateBean, since every
        // position check uses its size.
        templateBeans = (List<TemplateBean>) getIntent().getSerializableExtra("templateBeans");

        shareTitle = getResources().getString(R.string.share_text);

        gestureDetector = new GestureDetector(this, new GestureListener());

        adRewardAd = new NXRewardAD(this, "");
        adRewardAd.setAdListener(new NXRewardADListener() {
            @Override
            public void onLoadSuccess() {
                // The channel number becomes the "type" value; any other number leaves the map
                // empty but both events are still tracked.
                if (adRewardAd != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    switch (adRewardAd.getChannel()) {
                        case 0:
                            // CSJ
                            map.put("type", "CSJ");
                            break;
                        case 1:
                            // YLH
                            map.put("type", "YLH");
                            break;
                        case 2:
                            // BQT
                            map.put("type", "BQT");
                            break;
                    }

                    AppUtils.trackEvent(map, "ad_All_pull");
                    AppUtils.trackEvent(map, "ad_UseVideo_pull");
                }

                // Ends a user-started load, so the next tap on a VIP template shows the cached ad.
                adLoading = false;
            }

            @Override
            public void onVideoSkip() {

            }

            @Override
            public void onLoadFail() {
                // Only reports a failure the user asked for; failed background fills, such as the
                // one started at creation, stay silent.
                if (adLoading) {
                    sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.preview_ad_file));

                    adLoading = false;
                }
            }

            @Override
            public void onError() {
                if (adLoading) {
                    sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.preview_ad_file));

                    adLoading = false;
                }
            }

            @Override
            public void onAdShow() {
                if (adRewardAd != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    switch (adRewardAd.getChannel()) {
                        case 0:
                            // CSJ
                            map.put("type", "CSJ");
                            break;
                        case 1:
                            // YLH
                            map.put("type", "YLH");
                            break;
                        case 2:
                            // BQT
                            map.put("type", "BQT");
                            break;
                    }

                    AppUtils.trackEvent(map, "ad_All_show");
                    AppUtils.trackEvent(map, "ad_UseVideo_show");
                }
            }

            @Override
            public void onAdClicked() {
                if (adRewardAd != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    switch (adRewardAd.getChannel()) {
                        case 0:
                            // CSJ
                            map.put("type", "CSJ");
                            break;
                        case 1:
                            // YLH
                            map.put("type", "YLH");
                            break;
                        case 2:
                            // BQT
                            map.put("type", "BQT");
                            break;
                    }

                    AppUtils.trackEvent(map, "ad_All_click");
                    AppUtils.trackEvent(map, "ad_UseVideo_click");
                }
            }

            @Override
            public void onVideoBarClicked() {

            }

            @Override
            public void onVideoComplele() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onAdClosed() {
                // Records the purchase, goes on to the permission check and editing, and fills a
                // new ad for the next locked template.
                setupBindings();
                checkPermissionAndCreate();
                adRewardAd.fill();
            }

            @Override
            public void onVideoError() {

            }
        });
        adRewardAd.fill();

        // Each channel in the sheet sets a ShareDialog type from 0 to 3 and opens that dialog,
        // which then asks whether to share a link or the video.
        actionSheet = new ActionSheet(this);
        actionSheet.setListener(new ActionSheet.ShareListener() {
            @Override
            public void onQqShare() {
                shareDialog.setType(0);
                shareDialog.show();
            }

            @Override
            public void onWechatShare() { // WX
                shareDialog.setType(1);
                shareDialog.show();
            }

            @Override
            public void onWeiboShare() {
                shareDialog.setType(2);
                shareDialog.show();
            }

            @Override
            public void onMoreShare() {
                shareDialog.setType(3);
                shareDialog.show();
            }
        });

        shareDialog = new ShareDialog(this);
        shareDialog.setListener(new ShareDialog.TypeListener() {
            @Override
            public void onLinkSelected(int type) {
                // Link shares pass isSystem true (text with shareUrl); type 3 passes no package,
                // so shareTo shows a chooser. Codes 32 to 35 come back in onActivityResult.
                switch (type) {
                    case 0: // QQ
                        shareTo("com.tencent.mobileqq", true, 32);
                        break;
                    case 1: // WX
                        shareTo("com.tencent.mm", true, 33);
                        break;
                    case 2: // WB
                        shareTo("com.sina.weibo", true, 34);
                        break;
                    case 3: // QP
                        shareTo(null, true, 35);
                        break;
                }
            }

            // Video shares pass isSystem false, which sends the locally cached preview file.
            @Override
            public void onVideoSelected(int type) {
                switch (type) {
                    case 0: // QQ
                        shareTo("com.tencent.mobileqq", false, 32);
                        break;
                    case 1: // WX
                        shareTo("com.tencent.mm", false, 33);
                        break;
                    case 2: // WB
                        shareTo("com.sina.weibo", false, 34);
                        break;
                    case 3: // QP
                        shareTo(null, false, 35);
                        break;
                }
            }
        });
    }

    /**
     * 点赞动画
     **/
    private void animateLove() {
        if (loved) {
            loveIcon.setImageResource(R.mipmap.preview_love);
        } else {
            loveIcon.setImageResource(R.mipmap.preview_love_red);
        }

        // All six scale animators are played together in one set on the heart icon.
        loveAnimator = new AnimatorSet();
        loveAnimator.play(AnimatorUtils.createFloatAnimator(loveIcon, "scaleX", 1.0f, 1.5f, 100, 0))
                .with(AnimatorUtils.createFloatAnimator(loveIcon, "scaleY", 1.0f, 1.5f, 100, 0))
                .with(AnimatorUtils.createFloatAnimator(loveIcon, "scaleX", 1.5f, 0.8f, 100, 100))
                .with(AnimatorUtils.createFloatAnimator(loveIcon, "scaleY", 1.5f, 0.8f, 100, 100))
                .with(AnimatorUtils.createFloatAnimator(loveIcon, "scaleX", 0.8f, 1.0f, 150, 200))
                .with(AnimatorUtils.createFloatAnimator(loveIcon, "scaleY", 0.8f, 1.0f, 150, 200));
        loveAnimator.start();
        // The listener is added after start, which is fine because the end comes later; clearing
        // loveAnimator lets toggleLike accept the next tap.
        loveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loveAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 预览视频播放控制
     * state(0)：切换播放/暂停   state(1)：立即播放   state(2)：暂停播放
     **/
    private void controlPlayback(int state) {
        // The status icon is visible whenever the video is paused and hidden while it plays; any
        // other state value does nothing.
        switch (state) {
            case 0: {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    statusIcon.setVisibility(View.GONE);
                }

                break;
            }
            case 1: {
                videoView.start();
                statusIcon.setVisibility(View.GONE);

                break;
            }
            case 2: {
                videoView.pause();
                statusIcon.setVisibility(View.VISIBLE);

                break;
            }
        }
    }

    /**
     * 检查动态读写权限是否申请并创建
     **/
    private void checkPermissionAndCreate() {
        // Below Android M permissions are granted at install, so editing starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readStorageCode = ContextCompat.checkSelfPermission(getApplicationContext(), storagePermissions[0]);
            int writeStorageCode = ContextCompat.checkSelfPermission(getApplicationContext(), storagePermissions[1]);
            // When either permission is missing, the request is made and editing only continues
            // from onRequestPermissionsResult.
            if (readStorageCode != PackageManager.PERMISSION_GRANTED || writeStorageCode != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermissions();
                return;
            }
        }
        startEditing();
    }

    /**
     * Raised by each completed loop and once when a download finishes, reset by loadPreview, and
     * reported by startEditing.
     */
    private int playCount = 0;

    /**
     * 初始化参数即数据加载
     * IN-Bundle：（储存页面数据包）
     **/
    @Override
    public void initData(@Nullable final Bundle bundle) {
        layoutManager = new VerticalLayoutManager(this, RecyclerView.VERTICAL, false);
        TemplateCardAdapter adapter = new TemplateCardAdapter(this, templateBeans, currentLabelId);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Only scrolls to the start page; the page-change listener added below handles the
        // selection that follows.
        recyclerView.scrollToPosition(startPosition);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Shows the "no more" toast from the second idle stop at the top onward: the first
                // stop moves the count from -1 to 0, the next to 1.
                if (atTop && newState == 0) {
                    scrollHintCount++;
                    if (scrollHintCount > 0) {
                        sendHandlerMessage(messageHandler, 0, getString(R.string.preview_no_scroll));
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(-1) is false only when the list cannot move further up.
                if (!recyclerView.canScrollVertically(-1)) { // 到顶部
                    atTop = true;
                } else if (!recyclerView.canScrollVertically(1)) {
                    atTop = false;
                    scrollHintCount = -1;
                } else if (dy < 0) { // 下拉
                    atTop = false;
                    scrollHintCount = -1;
                } else if (dy > 0) { // 上拉
                    atTop = false;
                    scrollHintCount = -1;
                }
            }
        });

        layoutManager.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageRelease(boolean isNext, int position) {
                // When moving forward the page leaving is child 0, when moving back it is child 1.
                if (isNext) {
                    resetPreviewAt(0);
                } else {
                    resetPreviewAt(1);
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Positions past the intent's list are first reduced by the total of all cached
                // label lists. With lists of 6, 10 and 8, position 24 becomes 0 and selects the
                // intent's first item, while position 10 stays as it is because 10 minus 24 is
                // negative.
                if (position >= templateBeans.size()) {
                    int count = 0;
                    for (int i = 0; i < ApiConfig.indexMap.size(); i++) {
                        if (ApiConfig.templateCache.get(ApiConfig.indexMap.get(i)) != null) {
                            count += ApiConfig.templateCache.get(ApiConfig.indexMap.get(i)).size();
                        }
                    }
                    if ((position - count) >= 0) {
                        position = position - count;
                    }
                }
                selectTemplate(position);
            }
        });
    }

    /**
     * 获取分页信息（计算当前页面数量）
     **/
    private int countItemsInPages() {
        // Sums template counts for pageCount labels, starting at initialLabelId and going forward
        // in indexMap order, wrapping past the last label once and stopping before the initial one
        // comes round again. Labels with no cached list are skipped without using up a page.
        // Example: indexMap [5, 7, 9], initial label 7 with 10 items, label 9 with 8 items and
        // label 5 with 6 items gives 10 for pageCount 1, 18 for pageCount 2 and 24 for pageCount 3
        // or more.
        int countValue = 0;
        // Counts labels that added items; it is compared with pageCount to stop.
        int pageCounter = 0;
        boolean flag = false;

        // Two passes over indexMap allow one wrap past its end; an empty indexMap returns 0
        // without looping, and a missing initialLabelId never sets flag, so the result is also 0.
        for (int j = 0; j < 2 * ApiConfig.indexMap.size(); j++) {
            int i = j % ApiConfig.indexMap.size();
            if (flag && ApiConfig.indexMap.get(i) == initialLabelId) break;
            // Labels met before the initial one in the first pass are skipped; flag turns counting
            // on from the initial label onward.
            if (ApiConfig.indexMap.get(i) != initialLabelId) {
                if (flag) {
                    if (ApiConfig.templateCache.get(ApiConfig.indexMap.get(i)) != null) {
                        countValue += ApiConfig.templateCache.get(ApiConfig.indexMap.get(i)).size();
                        pageCounter++;
                        if (pageCounter >= pageCount) {
                            break;
                        }
                    }
                }
            } else {
                flag = true;
                if (ApiConfig.templateCache.get(ApiConfig.indexMap.get(i)) != null) {
                    countValue += ApiConfig.templateCache.get(ApiConfig.indexMap.get(i)).size();
                    pageCounter++;
                    if (pageCounter >= pageCount) {
                        break;
                    }
                }
            }
        }

        // The total of items in the first pageCount cached labels from the initial one, which
        // resolvePosition treats as the items before its current label.
        return countValue;
    }

    /**
     * 绑定需要的模板数据,同时设定加载参数
     *
     * @param template 模板json数据
     */
    private void bindTemplate(TemplateBean template) {
        // Stores the template's preview URLs, share link and cache paths in fields, and its ID,
        // name and cover in ApiConfig for other screens and calls.
        remotePreviewUrl = template.getPreview().getVideo();
        template.getName();
        // The share link is the server host followed by "/s/" and the template's short code.
        shareUrl = ApiConfig.serverHost + "/s/" + template.getShortCode();
        coverUrl = template.getPreview().getImage();
        videoUrl = template.getPreview().getVideo();
        saveDir = FileUtils.getCacheDirPath(this, 1);              //预览视频保存目录
        // The file name is the part after the last slash; remotePreviewUrl and videoUrl hold the
        // same value, so the index fits. Example: ".../clips/a1.mp4" gives "a1.mp4", which is
        // joined to saveDir with no separator added.
        videoFileName = remotePreviewUrl.substring(videoUrl.lastIndexOf("/") + 1);       //缓存文件名
        localVideoPath = saveDir + videoFileName;

        // ApiConfig.cacheDir holds the template ID that the count, like, share, purchase and
        // tracking calls all read.
        ApiConfig.cacheDir = template.getId();                                    //储存模板ID
        ApiConfig.tempDir = template.getName();                                   //储存模板名
        ApiConfig.outputDir = template.getPreview().getImage();                   //储存模板封面
    }

    /**
     * 绑定单页的views
     **/
    @SuppressLint("ClickableViewAccessibility")
    private void bindPageViews(View v, int position) {
        // Looks the page's views up again on each selection so the fields always refer to the page
        // now shown.
        videoView = v.findViewById(R.id.preview_video);
        coverImage = v.findViewById(R.id.preview_img);
        statusIcon = v.findViewById(R.id.preview_status);
        loveIcon = v.findViewById(R.id.preview_love_img);
        loveText = v.findViewById(R.id.preview_love_text);
        shareIcon = v.findViewById(R.id.preview_share_img);
        shareText = v.findViewById(R.id.preview_share_text);
        playButton = v.findViewById(R.id.preview_btn);
        loadingLayout = v.findViewById(R.id.preview_load);

        /*预览视频循环播放控制*/
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each finished play counts once and restarts the player, which makes the preview
                // loop.
                playCount++;
                mp.start();
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // All touches on the video go to the gesture detector, and returning true consumes
                // them so single and double taps are handled only there.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        playButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down shrinks the button and up restores it, pauses the preview and runs
                // unlockTemplate; cancel only restores, so a drag off the button does nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按下
                        playButton.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                        break;
                    case MotionEvent.ACTION_UP: // 松开
                        playButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        controlPlayback(2);
                        unlockTemplate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        playButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        break;
                }
                return true;
            }
        });

        loveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts load into this text, so an empty text means the like action is not yet
                // available.
                if (!loveText.getText().toString().equals("")) { // 数据加载完后才能点赞
                    toggleLike();
                }
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shareText.getText().toString().equals("")) { // 数据加载完后才能分享
                    // Sharing is blocked until the preview is loaded, because the video share
                    // sends the local file.
                    if (!loaded) {
                        return;
                    }
                    controlPlayback(2);
                    actionSheet.show();
                }
            }
        });

        // Counts are requested only while the like text is still empty.
        if (loveText.getText().toString().equals("")) {
            loadCounts(position);
        }
    }

    /**
     * 下载预览视频
     **/
    private void downloadPreviewVideo(String url, final String dir, final String name) {
        // The start time is paired with downloadEndTime in the completion callback.
        downloadStartTime = new Date().getTime();

        h.b configBuilder = h.f();
        configBuilder.b(10000);
        configBuilder.a(10000);

        g_2.a(this, configBuilder.a());

        // The task is built from the remote URL, the cache directory and the file name, so the
        // finished file ends up at dir + name, the same path as localVideoPath.
        d.e.r.a_2 task = g_2.a(url, dir, name)
                .a();
        // This listener only logs its argument.
        task.a(new e_2() {
            @Override
            public void a(j progress) {
                LogUtils.logDebug("TAG", "onProgress: 下载预览视频 " + progress);
            }
        });
        task.a(new c_2() {
            @Override
            public void a() {
                // The result handling runs on the main thread: the elapsed time is reported only
                // when positive, the loading view is hidden, and the saved file is played.
                ThreadHelper.postToMain(() -> {
                    downloadEndTime = new Date().getTime();
                    long time = downloadEndTime - downloadStartTime;
                    if (time > 0) {
                        HashMap map = new HashMap();
                        map.put("template_id", ApiConfig.cacheDir);
                        map.put("time", "" + time);
                        AppUtils.trackEvent(map, ApiConfig.cacheDir, "duration_download_video");
                    }

                    // The first play after a download counts as one play.
                    playCount++;
                    loadingLayout.setVisibility(View.GONE);
                    loaded = true;
                    videoView.setVideoPath(dir + name);
                    controlPlayback(1);
                });

                // The cover is hidden half a second after playback starts, as in loadPreview.
                ThreadHelper.postToMainDelayed(() -> coverImage.setVisibility(View.GONE), 500);
            }

            // On error, loading is hidden and a toast is shown; loaded stays false, so sharing
            // stays blocked and the next visit to this page tries again.
            @Override
            public void a(d.e.a_2 e) {
                LogUtils.logDebug("TAG", "onError: 视频下载失败 " + e.toString());

                loadingLayout.setVisibility(View.GONE);
                sendHandlerMessage(messageHandler, 0, getString(R.string.load_video_fail));
            }
        });
    }

    /**
     * 加载文字动画
     **/
    private void fadeIn(TextView view) {
        // Callers set alpha to 0 first, so the text fades in from invisible over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * 选择分享渠道
     **/
    private void shareTo(String name, boolean isSystem, int requestCode) {
        // Any exception, for example when no app handles the intent or the target package is not
        // installed, ends in the "not app" toast.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Link share: plain text made of shareTitle, a space and shareUrl.
            if (isSystem) {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareTitle + " " + shareUrl);
            } else {
                File file = new File(localVideoPath);
                intent.setType("video/*");
                // From Android N, file URIs cannot be handed to other apps, so a content URI from
                // FileProvider is used with the authority packageName + ".fileprovider".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_video_text));
            }
            // A named package targets that app directly; with no package, the system chooser is
            // shown.
            if (name != null) {
                intent.setPackage(name);
            } else {
                intent = Intent.createChooser(intent, getResources().getString(R.string.share_title));
            }
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.not_app));
            e.printStackTrace();
        }
    }

    /**
     * 统计分享操作
     **/
    private void recordShare(String type) {
        // Adds one to the share count shown on screen, sends the share to the server, and tracks
        // two events, the second tagged with the channel from onActivityResult.
        if (shareText != null) {
            shareText.setText(String.valueOf(Integer.parseInt(shareText.getText().toString()) + 1));
        }

        ApiClient.submitShare(false, String.valueOf(ApiConfig.cacheDir), null);

        /*页面统计：模板的分享次数*/
        HashMap<String, Object> map = new HashMap<>();
        map.put("template_id", ApiConfig.cacheDir);
        AppUtils.trackEvent(map, ApiConfig.cacheDir, "share_times");

        /*模板分享信息统计*/
        HashMap dataMap = new HashMap();
        dataMap.put("template_id", ApiConfig.cacheDir);
        dataMap.put("type", "" + type); // 渠道：QQ,WX,WB,SYSTEM
        AppUtils.trackEvent(dataMap, ApiConfig.cacheDir, "template_detailpage_share");
    }

    /**
     * 手势操作回调
     **/
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 手势双击点赞
         **/
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap only ever adds a like and does nothing if the page is already liked; it
            // needs the counts loaded, like the love icon.
            if (!loved) {
                if (!loveText.getText().toString().equals("")) { // 数据加载完后才能点赞
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("template_id", ApiConfig.cacheDir);
                    AppUtils.trackEvent(map, ApiConfig.cacheDir, "template_detailpage_like");
                    animateLove();
                    loved = true;
                    loveText.setText(String.valueOf(Integer.parseInt(loveText.getText().toString()) + 1));

                    ApiClient.submitLike(false, String.valueOf(ApiConfig.cacheDir), null);
                }
            }
            // Returns true so the double tap is consumed.
            return true;
        }

        /**
         * 单击：控制播放状态
         **/
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed single taps are told apart from double taps by the detector, so a double
            // tap to like does not also toggle playback.
            controlPlayback(0);
            return true;
        }
    }
}
