/*
 * Lets the user pick one media item per template slot, checks and prepares those images, and opens
 * the merge page once the template has been downloaded. initData builds the bottom slot strip from
 * ApiConfig.videoList and scans device media on a background thread into ApiConfig.mediaByFolder,
 * which feeds both the folder spinner and the grid. Tapping a grid item stores its path in
 * ApiConfig.labelMap under currentIndex, moves currentIndex to the next empty slot and hands the
 * strip animation to ScrollHighlightTask and then ScrollSettleTask. Meanwhile initView fetches the
 * template details and starts the download, messageHandler receives the result, and processAndNext
 * only does its work once templateReady and submitting are both true.
 */
package com.pelrinia.videoeditor.lottie;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.base.MyApplication;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.bean.TemplateBean;
import com.pelrinia.videoeditor.bean.TemplateParam;
import com.pelrinia.videoeditor.bean.VideoBean;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.BitmapUtils;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.utils.PortraitCutter;
import com.pelrinia.videoeditor.view.GridSpaceDecoration;

import app.config.ApiConfig;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.dialog.LoadingDialog;
import app.download.ActivityStack;
import app.thread.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.jetbrains.annotations.NotNull;

/**
 * The activity listens to the slot strip (FilesListAdapter), the media grid (MediaGridAdapter) and
 * the folder spinner, so onItemClick is overloaded: the int form handles strip slots and the
 * holder form handles grid items.
 */
@ContentView(R.layout.activity_files)
public class LFilesActivity extends BaseActivity implements FilesListAdapter.OnFilesActionListener, MediaGridAdapter.OnItemClickListener, AdapterView.OnItemSelectedListener {

    @BindView(R.id.files_camera)
    LinearLayout filesCamera;
    @BindView(R.id.files_camera_img)
    ImageButton filesCameraImg;
    @BindView(R.id.files_camera_text)
    TextView filesCameraText;
    @BindView(R.id.files_video)
    Button filesVideo;
    @BindView(R.id.files_photo)
    Button filesPhoto;
    @BindView(R.id.files_spinner)
    NiceSpinner filesSpinner;
    @BindView(R.id.files_grid)
    RecyclerView filesGrid;
    @BindView(R.id.files_recyclerview)
    RecyclerView filesRecyclerView;
    @BindView(R.id.files_video_num)
    TextView filesClipsText;
    @BindView(R.id.files_clips_top)
    TextView filesClipsTop;
    @BindView(R.id.files_clips_bottom)
    TextView filesClipsBottom;
    @BindView(R.id.files_next)
    TextView filesNext;
    @BindView(R.id.files_back)
    ImageButton filesBtn;
    /**
     * 当前的媒体类型
     * 如视频，图片
     */
    private int mediaType = 0;
    /**
     * Assigned only in initData's main-thread callback after the media scan, so it stays null
     * until that scan has finished; onItemSelected, refreshGridAdapter and the capture refresh all
     * depend on it.
     */
    private MediaGridAdapter gridAdapter;
    /**
     * Strip adapter over ApiConfig.videoList; messageHandler's what 17 branch redraws it after the
     * crop page returns.
     */
    private FilesListAdapter listAdapter;
    /**
     * 媒体文件夹的标签名称
     */
    private String selectedFolder = ApiConfig.mediaTypeLabel;

    /**
     * 用于spinner的数据源
     * 标签名称
     */
    private List<String> folderNames = new ArrayList<>();
    /**
     * 媒体路径的集合
     * 生成grid的数据源
     */
    private List<MediaBean> mediaList = new ArrayList<>();
    /**
     * Both are set by openCamera just before the camera starts and are read again in
     * onActivityResult, so they describe the file the camera is expected to write.
     */
    private String outputFileName;
    private String outputPath;
    /**
     * Shown while the template is fetched or the images are prepared. Cancelling it clears
     * submitting and cancels the active ApiClient call, so a template that arrives later does not
     * open the merge page.
     */
    private LoadingDialog loadingDialog;

    /**
     * 当前选择item的index
     */
    public int currentIndex = 0;


    /**
     * Main-thread handler that ScrollHighlightTask and ScrollSettleTask use for their 50 ms
     * delayed posts.
     */
    Handler handler = new Handler();
    /**
     * Number of slots to fill, copied from ApiConfig.videoList.size() in initData. The next button
     * turns yellow once labelMap holds at least this many entries.
     */
    private int requiredCount = 0;
    // 模板是否已准备好
    private boolean templateReady = false;
    // 是否正在等待模板加载完成后自动提交
    private boolean submitting = false;
    // 模板加载失败后，需要重新请求模板
    private boolean needTemplateRetry = false;
    /**
     * 防止快速连续的点击
     */
    boolean canSelect = true;

    /**
     * Both must be granted before openCamera runs; onRequestPermissionsResult checks every result
     * for request code 321.
     */
    private String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 shows msg.obj as a toast, 17 redraws the slot strip, and 48 reports a
            // template load, with arg1 0 for success and 1 for failure.
            switch (msg.what) {
                case 0:
                    Toast.makeText(currentActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 17:
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    break;
                case 48:
                    if (msg.arg1 == 0) {
                        // 模板加载成功，标记已准备好
                        templateReady = true;
                        // 如果之前已点了下一步，直接进合成页
                        processAndNext();
                    } else if (msg.arg1 == 1) {
                        // 模板加载失败且尚未成功过，弹出下载失败对话框
                        if (!templateReady) {
                            // Once a success has set templateReady, later failure reports are
                            // ignored and the dialog is not shown again.
                            checkNetworkAndLoad();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Pending downloads are cancelled after the normal finish, so none outlives this page.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityStack.cancelAll();
    }

    /**
     * Handles returns from the camera (3801, 3802) and forwards request codes 16 and 17 to
     * messageHandler as empty messages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 录制或拍摄结束返回
        if (requestCode == 3801 || requestCode == 3802) {
            // The result code is not read here; whether anything was captured is judged only by
            // the output file existing.
            File file = new File(outputPath);
            if (file.exists()) {
                // Reading the duration and building the filtered list run on a worker thread.
                // Refilling mediaList and the adapter refresh go back to the main thread.
                ThreadHelper.postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        // 3802 is the request code openCamera uses. Both branches put the new item
                        // first in the all-media list and in its folder list through
                        // addCapturedMedia.
                        switch (requestCode) {
                            case 3801:
                                // 录制视频结束返回
                                long capturedVideoDuration = AppUtils.getVideoDuration(outputPath);
                                MediaBean capturedVideo = new MediaBean(0, outputFileName, outputPath, 1L, capturedVideoDuration, 1);
                                addCapturedMedia(capturedVideo, outputPath);

                                break;
                            case 3802:
                                // 拍摄照片结束返回
                                MediaBean capturedPicture = new MediaBean(outputFileName, outputPath, 1L, 0);
                                addCapturedMedia(capturedPicture, outputPath);
                                break;
                        }

                        // 重置mediaList，只保留当前类型的媒体
                        List<MediaBean> tempMediaList = ApiConfig.mediaByFolder.get(selectedFolder);
                        // The filtered list is built on the worker into a new list, so mediaList,
                        // which the grid shows, is only changed on the main thread. The list for
                        // selectedFolder is read after addCapturedMedia, so a new item in that
                        // folder appears first.
                        List<MediaBean> filteredList = new ArrayList<>();
                        for (MediaBean mediaBean : tempMediaList) {
                            if (mediaBean.getType() == mediaType) {
                                filteredList.add(mediaBean);
                            }
                        }

                        if (mediaList != null) {
                            // UI线程刷新
                            ThreadHelper.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    mediaList.clear();
                                    mediaList.addAll(filteredList);
                                    gridAdapter.notifyDataSetChanged();
                                    // 同步系统相册
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + outputPath)));
                                }
                            });
                        }
                    }
                });
            }
        } else if (requestCode == 16) {
            // 17 is the crop page result from onItemClick. Forwarding it makes the slot list
            // redraw.
            messageHandler.sendEmptyMessage(16);
        } else if (requestCode == 17) {
            messageHandler.sendEmptyMessage(17);
        }
    }

    @Override
    @OnClick({2131296566, 2131296567})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.files_back:
                // When at least one slot is filled, the user has to confirm before the cache
                // directory of type 5 is cleared by clearDirectoryExceptZip and the page closes;
                // with no slot filled it closes at once.
                if (ApiConfig.labelMap.size() > 0) {
                    DialogHelper.showDeleteConfirm(this, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            dialog.dismiss();
                            // 返回前清空缓存
                            FileUtils.clearDirectoryExceptZip(new File(FileUtils.getCacheDirPath(LFilesActivity.this, 5)));
                            finish();
                        }

                        @Override
                        public void onCancel(ConfirmDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onClose(ConfirmDialog dialog) {

                        }
                    });
                } else {
                    // 返回前清空缓存
                    FileUtils.clearDirectoryExceptZip(new File(FileUtils.getCacheDirPath(LFilesActivity.this, 5)));
                    finish();
                }
                break;
            case R.id.files_camera:
            case R.id.files_camera_img:
                //相机处理
                if (ApiConfig.labelMap.size() < ApiConfig.videoList.size()) {
                    // The camera is only offered while a slot is still empty. On API 23 and above
                    // both runtime permissions are checked; below that they are granted at
                    // install, so the camera opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String cameraPermission = cameraPermissions[0];
                        String audioPermission = cameraPermissions[1];
                        int cameraPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                                cameraPermission);
                        int audioPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                                audioPermission);
                        if (cameraPermissionCheck !=
                                PackageManager.PERMISSION_GRANTED || audioPermissionCheck !=
                                PackageManager.PERMISSION_GRANTED) {
                            //请求相机权限
                            requestCameraPermission();
                        } else {
                            //拍摄操作
                            openCamera();
                        }
                    } else {
                        //拍摄操作
                        openCamera();
                    }
                } else {
                    // Every slot already holds an item, so capture is refused with a toast.
                    sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.merge_camera_not));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // DialogHelper.currentDialog is shared static state; it is dismissed and cleared here so a
        // dialog shown by this page is not left attached after it is destroyed.
        if (DialogHelper.currentDialog != null) {
            DialogHelper.currentDialog.dismiss();
            DialogHelper.currentDialog = null;
        }
        ActivityStack.cancelAll();

        setResult(RESULT_OK);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // 点击 spinner 去选择文件夹
        // 获取当前的文件夹的名称 设置
        selectedFolder = folderNames.get(position);
        // 重置mediaList，只保留当前类型的媒体
        List<MediaBean> tempMediaList = ApiConfig.mediaByFolder.get(selectedFolder);
        // folderNames holds ApiConfig.mediaTypeLabel first and the other keys of mediaByFolder
        // after it, so each position maps to a key taken from the map. Only items whose type
        // equals mediaType are kept.
        mediaList.clear();
        for (MediaBean mediaBean : tempMediaList) {
            if (mediaBean.getType() == mediaType) {
                mediaList.add(mediaBean);
            }
        }
        // 刷新grid布局
        ThreadHelper.postToMain(new Runnable() {
            @Override
            public void run() {
                gridAdapter.setMediaList(mediaList);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 全局处理 点击了back 键后的操作
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // Same behaviour as the back button in onClick. Returning true consumes the key, so
            // the default back handling does not also close the page.
            if (ApiConfig.labelMap.size() > 0) {
                DialogHelper.showDeleteConfirm(this, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        // 清空缓存
                        FileUtils.clearDirectoryExceptZip(new File(FileUtils.getCacheDirPath(LFilesActivity.this, 5)));
                        finish();
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onClose(ConfirmDialog dialog) {

                    }
                });
            } else {
                // 清空缓存
                FileUtils.clearDirectoryExceptZip(new File(FileUtils.getCacheDirPath(LFilesActivity.this, 5)));
                finish();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions,
                                           @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 321 is the code that requestCameraPermission uses.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Message message = null;
                LogUtils.logDebug(className, "onRequestPermissionsResult: " + grantResults.length);
                // Starts true only for a non-empty result, so an empty array counts as a denial,
                // and any single denied permission clears it.
                boolean flag = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                    }
                }
                if (flag) {
                    //权限通过
                    openCamera();
                } else {
                    //权限拒绝
                    message = new Message();
                    message.what = 0;
                    message.obj = getResources().getString(R.string.permission_not);
                    messageHandler.sendMessage(message);

                    // Both dialog buttons open this app's system settings page, where the
                    // permissions can be granted; a failure to start it is only printed.
                    DialogHelper.showCameraPermission(this, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel(ConfirmDialog dialog) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", LFilesActivity.this.getPackageName(), null);
                            intent.setData(uri);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", LFilesActivity.this.getPackageName(), null);
                            intent.setData(uri);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onClose(ConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        }
    }

    /**
     * 模板已准备好且已提交时：处理所有未处理的图片并跳转合成页；
     * 否则在需要时重新请求模板
     */
    private void processAndNext() {
        // Needs both flags: submitting is set when next is pressed and templateReady when message
        // 48 reports success. Whichever of the two happens second calls this method and starts the
        // work.
        if (templateReady && submitting) {
            ThreadHelper.postToWorker(() -> {
                for (int i = 0; i < ApiConfig.videoList.size(); i++) {
                    // Slots already present in descMap are skipped. Each other slot is rendered
                    // into ApiConfig.draftPath under the slot's lottiePath name and then recorded
                    // in descMap.
                    if (!ApiConfig.descMap.containsKey(i)) {
                        VideoBean videoBean = ApiConfig.videoList.get(i);
                        String lottiePath = videoBean.getLottiePath();
                        LogUtils.logDebug(className, "initView: " + lottiePath);

                        // 取得并压缩图片
                        String imgPath = ApiConfig.labelMap.get(i);

                        // Face slots go through AppUtils.createFaceBitmap. Other slots are rotated
                        // by their EXIF angle and then centre-cropped and scaled by
                        // ThumbnailUtils.extractThumbnail to the slot's lottie width and height.
                        boolean face = videoBean.isFace();
                        if (face) {
                            Bitmap bitmap = AppUtils.createFaceBitmap(getBaseContext(), imgPath, videoBean);
                            FileUtils.saveBitmap(bitmap, ApiConfig.draftPath, lottiePath);
                            bitmap.recycle();
                        } else {
                            int degree = BitmapUtils.readExifRotation(imgPath);
                            Bitmap decodeFile = BitmapFactory.decodeFile(imgPath);
                            // An undecodable file stops the whole run: submitting is cleared and
                            // the dialog is closed on the main thread. Slots prepared earlier in
                            // this loop stay in descMap, so a later attempt only redoes the rest.
                            if (decodeFile == null) {
                                ThreadHelper.postToMain(() -> {
                                    submitting = false;
                                    loadingDialog.dismiss();
                                });
                                sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.load_crop_fail));
                                return;
                            }
                            // 旋转
                            Bitmap bitmap1 = BitmapUtils.rotateBitmap(decodeFile, degree, true);
                            // 压缩
                            Bitmap bitmap = ThumbnailUtils.extractThumbnail(bitmap1,
                                    videoBean.getLottieWidth(), videoBean.getLottieHeight());
                            // 保存文件
                            FileUtils.saveBitmap(bitmap, ApiConfig.draftPath, lottiePath);
                            // 释放内存
                            bitmap1.recycle();
                            bitmap.recycle();
                        }

                        ApiConfig.descMap.put(i, ApiConfig.draftPath + "/" + lottiePath);
                    }
                }

                // Reached only after every slot has been prepared: the loading dialog closes and
                // the merge page opens.
                ThreadHelper.postToMain(() -> {
                    loadingDialog.dismiss();
                    Intent intent = new Intent(this, LMergeActivity.class);
                    startActivity(intent);
                });
            });
            return;
        }
        // needTemplateRetry is set when the detail request failed, the failure dialog was declined
        // or the network was down. The next "next" press then fetches the template details again.
        if (needTemplateRetry) {
            // When the template is neither ready nor marked for retry, nothing happens here and
            // the pending download decides. A successful fetch starts the download with
            // messageHandler, whose what 48 branch calls this method again on success.
            ApiClient.getFormworkDetail(String.valueOf(ApiConfig.cacheDir), new ApiClient.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.d(className, "onFinish: " + result);
                    TemplateParam templateParam = new Gson().fromJson(result, TemplateParam.class);
                    if (templateParam.getCode() == 0) {
                        TemplateBean data = templateParam.getData();
                        if (data != null) {
                            String cacheName = AppUtils.getTemplateCacheName(data.getId(), data.getShortCode());
                            String epUrl = data.getEpUrl();
                            if (epUrl != null) {
                                AppUtils.downloadTemplate(LFilesActivity.this, epUrl, cacheName, messageHandler, false);
                            } else {
                                sendHandlerMessage(messageHandler, 0,
                                        getResources().getString(R.string.files_template_fail));
                            }
                        }
                    }
                }

                @Override
                public void onFailure2(Exception e) {
                    ThreadHelper.postToMain(() -> {
                        submitting = false;
                        loadingDialog.dismiss();
                    });
                    sendHandlerMessage(messageHandler, 0,
                            getResources().getString(R.string.files_template_fail));
                }
            });
        }
    }

    /**
     * 模板加载失败时弹出下载失败对话框，重试前检查网络
     */
    private void checkNetworkAndLoad() {
        // The loading dialog is closed first so it does not sit over the failure dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // In this dialog the confirm button gives up, clearing submitting and setting
        // needTemplateRetry so the next press of next fetches again, while the cancel button
        // retries now.
        DialogHelper.showDownloadFailed(this, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                // 取消提交，之后需要重新请求模板
                submitting = false;
                needTemplateRetry = true;
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
                // Without a network the retry is dropped the same way as on confirm, and a
                // network-error toast is shown.
                if (!AppUtils.isNetworkAvailable(LFilesActivity.this)) {
                    // 网络不可用，提示用户稍后重试
                    submitting = false;
                    needTemplateRetry = true;
                    sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.network_error));
                    return;
                }
                // 网络可用：重新请求并下载模板
                if (submitting) {
                    // The loading dialog is only shown again if next had already been pressed;
                    // otherwise the retry runs without it.
                    ThreadHelper.postToMain(() -> loadingDialog.show());
                }
                // Success is handled as in initView. A failure clears submitting and sets
                // needTemplateRetry again.
                ApiClient.getFormworkDetail(String.valueOf(ApiConfig.cacheDir), new ApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d(className, "onFinish: " + result);
                        TemplateParam templateParam = new Gson().fromJson(result, TemplateParam.class);
                        if (templateParam.getCode() == 0) {
                            TemplateBean data = templateParam.getData();
                            if (data != null) {
                                String cacheName = AppUtils.getTemplateCacheName(data.getId(), data.getShortCode());
                                String epUrl = data.getEpUrl();
                                if (epUrl != null) {
                                    AppUtils.downloadTemplate(LFilesActivity.this, epUrl, cacheName, messageHandler, false);
                                } else {
                                    sendHandlerMessage(messageHandler, 0,
                                            getResources().getString(R.string.files_template_fail));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure2(Exception e) {
                        ThreadHelper.postToMain(() -> {
                            submitting = false;
                            needTemplateRetry = true;
                            loadingDialog.dismiss();
                        });
                        sendHandlerMessage(messageHandler, 0,
                                getResources().getString(R.string.files_template_fail));
                    }
                });
            }

            @Override
            public void onClose(ConfirmDialog dialog) {

            }
        });
    }

    /**
     * 打开系统相机
     */
    private void openCamera() {
        // The camera app writes the photo through a FileProvider URI with the authority
        // packageName + ".fileprovider", into the cache directory of type 7.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String mTime = System.currentTimeMillis() + "";
        // Drops the first seven digits of the millisecond clock to shorten the name:
        // "1234567890123" becomes "890123", giving the file "V890123.jpg".
        mTime = mTime.substring(7);
        outputFileName = "V" + mTime + ".jpg";
        outputPath = FileUtils.getCacheDirPath(this, 7)
                + outputFileName;
        File file = new File(outputPath);
        // 调用 FileProvider 帮助类
        Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(),
                getPackageName() + ".fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        // 3802 makes onActivityResult take the picture branch.
        startActivityForResult(intent, 3802);
    }

    /**
     * 申请相机权限
     */
    private void requestCameraPermission() {
        // The outcome arrives in onRequestPermissionsResult with request code 321.
        ActivityCompat.requestPermissions(this, cameraPermissions, 321);
    }

    /**
     * 刷新 grid 布局
     */
    public void refreshGridAdapter() {
        // Called by onClearClick only when the removed path no longer fills any slot, so the grid
        // redraws its items.
        gridAdapter.notifyDataSetChanged();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // 数据统计记录，进入选择页面
        HashMap<String, Object> hashMap = new HashMap<>();
        // Records a material_select_show event for the template id held in ApiConfig.cacheDir.
        hashMap.put("template_id", ApiConfig.cacheDir);
        AppUtils.trackEvent(hashMap, ApiConfig.cacheDir, "material_select_show");

        // 隐藏视频/图片选择
        filesVideo.setVisibility(View.GONE);
        filesPhoto.setVisibility(View.GONE);

        // 初始化spinner
        filesSpinner.setOnItemSelectedListener(this);

        filesCameraImg.setOnClickListener(this);

        // The listener returns true for every event, so it consumes the touch itself: the button
        // shrinks to 80% on press, returns to full size on release or cancel, and all submit logic
        // runs on ACTION_UP.
        filesNext.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 触摸按下
                    filesNext.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    filesNext.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                    filesNext.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                    // Submitting needs every slot filled, every isOnFace slot already in descMap,
                    // and a network connection. Only then is submitting set and processAndNext
                    // tried, which either proceeds, fetches the template again, or waits for
                    // message 48.
                    if (ApiConfig.labelMap.size() >= ApiConfig.videoList.size()) {
                        // 需要裁剪人像但还没裁剪时不能继续
                        boolean check = true;
                        for (int i = 0; i < ApiConfig.videoList.size(); i++) {
                            VideoBean bean = ApiConfig.videoList.get(i);
                            // An isOnFace slot counts as done only once descMap has an entry for
                            // it; the first one missing stops the loop with a toast.
                            if (bean.isOnFace() && !ApiConfig.descMap.containsKey(i)) {
                                check = false;
                                sendHandlerMessage(messageHandler, 0,
                                        "需要手动裁剪人像");
                                break;
                            }
                        }

                        if (check) {
                            // Without a network no loading dialog is shown and submitting stays
                            // false, so nothing waits for the template.
                            if (AppUtils.isNetworkAvailable(this)) {
                                loadingDialog.show();
                                submitting = true;
                                processAndNext();
                            } else {
                                sendHandlerMessage(messageHandler, 0,
                                        getResources().getString(R.string.network_error));
                            }
                        }

                    } else {
                        sendHandlerMessage(messageHandler, 0,
                                getResources().getString(R.string.files_choose_fail));
                    }
                    break;
            }
            return true;
        });

        loadingDialog = new LoadingDialog(this, R.style.CustomDialog,
                getResources().getString(R.string.load_process));
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void onCancel() {
                submitting = false;
                ApiClient.cancelActiveCall();
            }
        });
        // 请求模板详情并下载模板
        ApiClient.getFormworkDetail(String.valueOf(ApiConfig.cacheDir), new ApiClient.ResultCallback() {
            // Parses the JSON into TemplateParam; with code 0 and a non-null epUrl the template
            // download starts with messageHandler as its handler. A non-zero code, or a failed
            // request, sets needTemplateRetry on the main thread, so the next press of next
            // fetches again.
            @Override
            public void onSuccess(String result) {
                Log.d(className, "onFinish: " + result);
                TemplateParam templateParam = new Gson().fromJson(result, TemplateParam.class);
                if (templateParam.getCode() == 0) {
                    TemplateBean data = templateParam.getData();
                    if (data != null) {
                        String cacheName = AppUtils.getTemplateCacheName(data.getId(), data.getShortCode());
                        String epUrl = data.getEpUrl();
                        if (epUrl != null) {
                            AppUtils.downloadTemplate(LFilesActivity.this, epUrl, cacheName, messageHandler, false);
                        } else {
                            sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.files_template_fail));
                        }
                    }
                } else {
                    ThreadHelper.postToMain(() -> needTemplateRetry = true);
                }
            }

            @Override
            public void onFailure2(Exception e) {
                ThreadHelper.postToMain(() -> needTemplateRetry = true);
                sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.files_template_fail));
            }
        });

    }

    /**
     * 更新当前的选择边框
     * 在删除已经选择的元素的时候，需要设置下一个元素的边框
     *
     * @param position 边框的位置
     */
    public void updateSelectionBorder(int position) {
        // Reads the number shown on the last visible strip item to work out which slots are on
        // screen. A position is on screen when text - childCount < position <= text, and its child
        // index is childCount - 1 - (text - position): with 5 children, last label 8 and position
        // 6, 3 < 6 <= 8 holds and child 2 loses its border. Positions off screen fall back to
        // redrawing the whole strip.
        int childCount = filesRecyclerView.getChildCount();
        TextView childTextView = filesRecyclerView.getChildAt(childCount - 1).findViewById(R.id.files_list_num);
        int text = Integer.parseInt(childTextView.getText().toString());
        // 判断当前父布局的child个数是否达到最大限制
        LogUtils.logDebug(className, "updateClear: " + childCount + " - " + text + " - " + position);
        if (text - childCount < position && text >= position) {
            View item = filesRecyclerView.getChildAt(childCount - 1 - (text - position));
            if (item != null) {
                ImageView imageView = item.findViewById(R.id.files_list_border);
                imageView.setVisibility(View.GONE);
            }
        } else {
            // 直接设置一个 adapter 的变化 刷新整个可见的 recycle
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }


        // 判断 下一步 的 按钮 是否启用
        if (ApiConfig.labelMap.size() >= requiredCount) {
            // 亮黄色
            filesNext.setBackgroundResource(R.drawable.yellow_bg_cor_2);
        } else {
            // 灰色
            filesNext.setBackgroundResource(R.drawable.grey_bg_2);
        }
    }

    @Override
    public void onItemClick(int position) {

        // Only filled slots open the crop page, which gets the slot index and its image path.
        // Request code 17 comes back through onActivityResult as messageHandler's what 17, which
        // redraws the strip.
        if (ApiConfig.labelMap.containsKey(position)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("template_id", ApiConfig.cacheDir);
            AppUtils.trackEvent(hashMap, ApiConfig.cacheDir, "material_select_firstCut_show");

            // 查看裁剪图片
            String imgPath = ApiConfig.labelMap.get(position);
            Intent intent = new Intent(LFilesActivity.this, LCropImgActivity.class);
            intent.putExtra("cropNum", position);
            intent.putExtra("imgPath", imgPath);
            intent.putExtra("isFinish", 0);
            startActivityForResult(intent, 17);
        } else {
            sendHandlerMessage(messageHandler, 0,
                    getResources().getString(R.string.files_choose_not));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // ApiConfig.videoList must already hold the template's slots; its size sets requiredCount
        // and the count shown on screen.
        requiredCount = ApiConfig.videoList.size();
        filesNext.setBackgroundResource(R.drawable.grey_bg_2);
        filesClipsText.setText(" " + requiredCount + " ");
        // 初始化 Recycle
        filesRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        // One strip item per ApiConfig.videoList entry; clear and click actions come back to this
        // activity.
        listAdapter = new FilesListAdapter(this, this, ApiConfig.videoList);
        filesRecyclerView.setAdapter(listAdapter);
        listAdapter.setOnFilesActionListener(this);

        // 获取当前设备上的所有媒体文件，在子线程
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                // 先清空已有数据
                ApiConfig.mediaByFolder.clear();
                // The shared folder map and the spinner names are both emptied before the rescan,
                // so repeated calls do not add duplicate entries.
                folderNames.clear();
                // 遍历所有的媒体文件
                AppUtils.loadMediaFolders(MyApplication.appContext, ApiConfig.mediaByFolder);
                // 生成所有的文件夹标签 用于 spinner
                folderNames.add(ApiConfig.mediaTypeLabel);
                // Spinner order is the all-media label first, then every other folder key in the
                // map's iteration order.
                for (Map.Entry<String, List<MediaBean>> entry : ApiConfig.mediaByFolder.entrySet()) {
                    if (entry.getKey() != ApiConfig.mediaTypeLabel) {
                        folderNames.add(entry.getKey());
                    }
                }

                // 获取最新的文件并且设置
                ThreadHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {

                        // Runs on the main thread after the scan. The first grid contents come
                        // from selectedFolder, which starts as the all-media label; if that folder
                        // has no list, the grid starts empty.
                        if (filesSpinner != null) {
                            filesSpinner.attachDataSource(folderNames);
                            filesSpinner.setTextColor(getResources().getColor(R.color.white));
                            // 获取最新的文件并且设置
                            List<MediaBean> tempMediaList = ApiConfig.mediaByFolder.get(selectedFolder);
                            mediaList.clear();
                            if (tempMediaList != null) {
                                for (MediaBean mediaBean : tempMediaList) {
                                    if (mediaBean.getType() == mediaType) {
                                        mediaList.add(mediaBean);
                                    }
                                }
                            }

                            if (mediaList != null) {
                                // UI线程刷新
                                int width = (currentActivity.getWindowManager().getDefaultDisplay().getWidth() - 48) / 3;
                                gridAdapter = new MediaGridAdapter(LFilesActivity.this, mediaList, width);
                                gridAdapter.setOnItemClickListener(LFilesActivity.this);
                                filesGrid.setLayoutManager(new GridLayoutManager(currentActivity, 3));
                                // With the item animator removed, notifyDataSetChanged redraws
                                // items without change animations.
                                filesGrid.setItemAnimator(null);
                                filesGrid.addItemDecoration(new GridSpaceDecoration(3, 12, true));
                                filesGrid.setAdapter(gridAdapter);

                            }

                        }

                    }
                });

            }
        });
    }

    /**
     * 将最新的选择到的边框始终放到中间位置
     *
     * @param recyclerView     底部的选择列表
     * @param centerChildIndex 刚选择的位置
     * @param position         下一个待选择的位置
     * @param path             刚选择的图片路径
     */
    public void scrollToSelection(RecyclerView recyclerView, int centerChildIndex, int position, String path) {
        // The visible child count is held in a one-element array because ScrollHighlightTask reads
        // it and ScrollSettleTask may overwrite it.
        final int[] childCountHolder = {recyclerView.getChildCount()};
        LogUtils.logDebug(className, "run: childCount " + childCountHolder[0]);
        final View[] viewNew = new View[1];
        // Scrolls so the slot just filled is laid out; 50 ms later ScrollHighlightTask puts the
        // chosen image on it. The task takes centerChildIndex as its position and the position
        // argument as its targetIndex.
        recyclerView.scrollToPosition(centerChildIndex);
        handler.postDelayed(new ScrollHighlightTask(this, centerChildIndex, childCountHolder, recyclerView, viewNew, path, position), 50);
    }

    @Override
    public void onClearClick(RecyclerView.ViewHolder holder, int position) {

        FilesListAdapter.FilesViewHolder filesViewHolder = (FilesListAdapter.FilesViewHolder) holder;
        // 需要处理的位置
        String cropPath = ApiConfig.labelMap.get(position);

        // 清空点击的位置
        ApiConfig.labelMap.remove((Integer) position);
        // Removing the descMap entry as well means processAndNext rebuilds this slot, and an
        // isOnFace slot must be cropped again before next is accepted.
        ApiConfig.descMap.remove((Integer) position);
        // 设置清空图标不可见
        filesViewHolder.clearImage.setVisibility(View.GONE);
        // 设置遮罩不可见
        filesViewHolder.maskImage.setVisibility(View.GONE);

        // If the cleared slot comes before the slot waiting to be filled, it becomes the new
        // current slot: its border is shown, and the old current slot's border is removed through
        // updateSelectionBorder, which works with shown labels one above the slot index.
        if (currentIndex > position) {
            filesViewHolder.borderImage.setVisibility(View.VISIBLE);
            updateSelectionBorder(currentIndex + 1);
            currentIndex = position;
        }
        // 恢复默认图片
        filesViewHolder.thumbImage.setImageResource(R.drawable.files_white_bg);
        // 该图片不再被任何位置使用时刷新 grid
        if (!ApiConfig.labelMap.containsValue(cropPath)) {
            refreshGridAdapter();
        }

    }

    /**
     * Puts the captured item first in the all-media list and in the list of its parent folder,
     * named by the second-to-last path segment ("/x/photos/V1.jpg" gives "photos"), creating that
     * list if it is absent, and indexes the item by path in mediaById. The all-media list must
     * already exist. Called on the worker thread from onActivityResult and changes the shared
     * ApiConfig collections.
     */
    private void addCapturedMedia(MediaBean mediaBean, String path) {
        String[] str = path.split("/");
        String folderName = str[str.length - 2];
        List<MediaBean> mediaBeans1 = ApiConfig.mediaByFolder.get(ApiConfig.mediaTypeLabel);
        mediaBeans1.add(0, mediaBean);
        ApiConfig.mediaByFolder.put(ApiConfig.mediaTypeLabel, mediaBeans1);
        if (ApiConfig.mediaByFolder.containsKey(folderName)) {
            List<MediaBean> mediaBeans2 = ApiConfig.mediaByFolder.get(folderName);
            mediaBeans2.add(0, mediaBean);
            ApiConfig.mediaByFolder.put(folderName, mediaBeans2);
        } else {
            List<MediaBean> mediaBeans2 = new ArrayList<>();
            mediaBeans2.add(mediaBean);
            ApiConfig.mediaByFolder.put(folderName, mediaBeans2);
        }
        ApiConfig.mediaById.put(path, mediaBean);
    }

    @Override
    public void onItemClick(MediaGridAdapter.MediaViewHolder holder, int position) {
        // canSelect stays false from an accepted tap until ScrollSettleTask finishes, after two 50
        // ms delays, or until a face check fails.
        if (!canSelect) {
            return;
        }
        if (ApiConfig.labelMap.size() < requiredCount) {
            canSelect = false;
            MediaBean mediaBean = mediaList.get(position);
            int i = currentIndex;
            // 获取图片的路径
            String path = mediaBean.getPath();

            // 验证是否有人脸
            boolean hasFace;
            // isFace slots are checked with AppUtils.containsFace and isOnFace slots with
            // PortraitCutter.hasFace. A failed check shows a toast and reopens selection without
            // filling the slot.
            if (ApiConfig.videoList.get(i).isFace()) {
                hasFace = AppUtils.containsFace(getBaseContext(), path);
                if (!hasFace) {
                    sendHandlerMessage(messageHandler, 0,
                            getResources().getString(R.string.no_face));
                    this.canSelect = true;
                    return;
                }

            } else if (ApiConfig.videoList.get(i).isOnFace() && !PortraitCutter.hasFace(getBaseContext(), path)) {
                sendHandlerMessage(messageHandler, 0,
                        getResources().getString(R.string.no_face));
                this.canSelect = true;
                return;
            }

            // 设置 lable 的 map
            ApiConfig.labelMap.put(i, path);

            // 改变当前点击图片上的文字显示
            holder.signText.setVisibility(View.VISIBLE);
            // 找到下一个还没有选择的位置
            while (ApiConfig.labelMap.containsKey(++i)) {

            }
            // 滑动到中间位置
            scrollToSelection(filesRecyclerView, currentIndex, i, path);
            // currentIndex now points to the first empty slot after the one just filled. After the
            // last slot it is past the end: with 3 slots, 0 and 1 filled and 2 just picked, it
            // becomes 3, and ScrollSettleTask then marks nothing.
            currentIndex = i;
            // 判断 下一步 的 按钮 是否启用
            if (ApiConfig.labelMap.size() >= requiredCount) {
                // 亮黄色
                filesNext.setBackgroundResource(R.drawable.yellow_bg_cor_2);
            } else {
                // 灰色
                filesNext.setBackgroundResource(R.drawable.grey_bg_2);
            }
        } else {
            // All slots are already filled, so the tap only shows a toast.
            sendHandlerMessage(messageHandler, 0,
                    getResources().getString(R.string.files_click_finish));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
