/*
 * Lets the user fill a template's empty clip slots with photos and videos from the device gallery
 * or the camera, then runs the clip processing and merge chain before opening MergeActivity. State
 * is shared through ApiConfig's static maps: videoList holds the slots, labelMap holds the user's
 * picks by slot index, and descMap and titleMap hold other source paths under the same index.
 * initData lists gallery folders on a worker thread, empties merge.txt and requests template
 * details, whose download reports back through messageHandler. Merging starts only when the
 * template data is ready and the user has tapped next. Clips are then handled one at a time, each
 * finished step posting a message that starts the next, until the merged file gets optional audio
 * and is handed on.
 */
package com.pelrinia.videoeditor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.bumptech.glide.Glide;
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
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.FFmpegUtils;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.view.GridSpaceDecoration;

import app.download.ActivityStack;
import adapter.FilesAdapter;
import adapter.GridAdapter;
import app.config.ApiConfig;
import app.dialog.CameraDialog;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.dialog.LoadingDialog;
import app.model.ListHolder;
import app.thread.ThreadHelper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;

/**
 * Listens to the folder spinner through onItemSelected, to the horizontal slot strip through
 * onFileSelected and onFileClick, and to the media grid through onGridClick.
 */
@ContentView(R.layout.activity_files)
public class FilesActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, FilesAdapter.OnFilesClickListener,
        GridAdapter.OnGridClickListener {
    /**
     * Created in initView and again lazily wherever it is null; its buttons start a photo or video
     * capture through launchCamera.
     */
    private CameraDialog cameraDialog;
    private GridAdapter mediaAdapter;
    private FilesAdapter clipAdapter;
    /**
     * Set by launchCamera before the capture intent starts and read back in onActivityResult, so
     * together with recordFileName it describes only the most recent capture.
     */
    private String recordPath;
    private String recordFileName;
    /**
     * Shown while a merge runs; onPause uses its visibility to decide whether there is FFmpeg work
     * to cancel.
     */
    private LoadingDialog loadingDialog;

    @BindView(R.id.files_back)
    ImageButton filesBtn;
    @BindView(R.id.files_camera)
    LinearLayout filesCamera;
    @BindView(R.id.files_next)
    TextView filesNext;
    @BindView(R.id.files_photo)
    Button filesPhoto;
    @BindView(R.id.files_video)
    Button filesVideo;
    @BindView(R.id.files_spinner)
    NiceSpinner filesSpinner;
    @BindView(R.id.files_grid)
    RecyclerView filesGrid;
    @BindView(R.id.files_video_num)
    TextView filesClipsText;
    @BindView(R.id.files_clips_top)
    TextView filesClipsTop;
    @BindView(R.id.files_clips_bottom)
    TextView filesClipsBottom;
    @BindView(R.id.files_recyclerview)
    RecyclerView filesRecyclerView;
    @BindView(R.id.files_camera_img)
    ImageButton filesCameraImg;
    @BindView(R.id.files_camera_text)
    TextView filesCameraText;
    /**
     * Compared with MediaBean.getType(): 0 lists photos and 1 lists videos, and the grid only
     * shows items of this type.
     */
    private int mediaType = 1;    //当前资源类型
    private ListHolder mediaSelector;

    //当前资源文件夹
    private String currentFolder = ApiConfig.mediaTypeLabel;
    /**
     * Spinner entries, in the same order as the positions onItemSelected receives; the all-media
     * label is added first after every rebuild.
     */
    private List<String> folderNames = new ArrayList<>();

    /**
     * The one list instance the grid adapter holds; callers clear and refill it in place and then
     * notify or reset the adapter, so positions in onGridClick index into it.
     */
    private List<MediaBean> mediaList = new ArrayList<>();

    /**
     * Slot that the next grid pick fills; onGridClick moves it forward to the next free slot and
     * onFileClick moves it back when an earlier slot is emptied.
     */
    public int nextClipIndex = 0;

    /**
     * Main-thread handler that runs the delayed scroll and highlight tasks.
     */
    Handler postHandler = new Handler();
    /**
     * Number of slots whose sourceId is 0, set by countClips; while labelMap is smaller, camera
     * capture and grid picks are allowed, and once it is at least this size next may start a
     * merge.
     */
    private int requiredClipCount = 0;

    /**
     * dataReady turns true when template data arrives with message 48 and arg1 0; mergeInProgress
     * is true from a next tap until cancel or pause; templateRequested marks that the template
     * fetch failed or was abandoned, so the next startMergeProcess call requests it again.
     */
    private boolean dataReady = false;
    private boolean mergeInProgress = false;
    private boolean templateRequested = false;

    /**
     * Slot the merge chain is processing; reset to 0 on a worker thread before the first clip and
     * advanced on a worker thread for each 81 message.
     */
    private int currentIndex = 0;

    /**
     * Path of merge.txt in the draft folder, where processed clip files are listed as lines of the
     * form file '<path>' for the final merge.
     */
    public String mergeListPath = "";

    /**
     * Cleared by onGridClick while a pick is scrolling and set again by SmoothScrollTask, so grid
     * taps in that window are ignored.
     */
    boolean canSelectClip = true; //是否可以插入片段
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final int REQUEST_CAMERA_CODE = 321;    //Camera request code


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3801 || requestCode == 3802) {
            if (new File(recordPath).exists()) {
                ThreadHelper.postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        switch (requestCode) {
                            case 3801: {
                                // Only the video case reads a duration, here off the main thread;
                                // the photo case builds its bean without one.
                                long duration = AppUtils.getVideoDuration(recordPath);
                                MediaBean mediaBean = new MediaBean(0, recordFileName, recordPath, 1L, duration, 1);
                                ThreadHelper.postToMain(() -> addRecordedMedia(mediaBean, recordPath));
                                break;
                            }
                            case 3802: {
                                MediaBean mediaBean = new MediaBean(recordFileName, recordPath, 1L, 0);
                                ThreadHelper.postToMain(() -> addRecordedMedia(mediaBean, recordPath));
                                break;
                            }
                        }
                        // Posted after addRecordedMedia, and the main queue runs posts in order,
                        // so the rebuilt grid list already holds the new capture when it has the
                        // shown type and sits in the current folder.
                        if (mediaList != null) {
                            ThreadHelper.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    List<MediaBean> tempList = ApiConfig.mediaByFolder.get(currentFolder);
                                    mediaList.clear();
                                    for (MediaBean mb : tempList) {
                                        if (mb.getType() == mediaType) {
                                            mediaList.add(mb);
                                        }
                                    }
                                    mediaAdapter.notifyDataSetChanged();
                                    // Asks the media scanner to index the new file so it also
                                    // appears in the device gallery.
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + recordPath)));
                                }
                            });
                        }
                    }
                });
            }
        } else if (requestCode == 17) {
            // Code 17 is the result of the crop screens; message 17 redraws the slot strip.
            messageHandler.sendEmptyMessage(17);
        } else if (requestCode == 16) {
            messageHandler.sendEmptyMessage(16);
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 48:
                    // arg1 0 marks template data as ready; arg1 1 leads to the download-failed
                    // dialog unless data has already arrived.
                    switch (msg.arg1) {
                        case 0:
                            // The template's slots are known only now: count them and show them.
                            dataReady = true;
                            countClips();
                            clipAdapter.notifyDataSetChanged();
                            // If next was already tapped, mergeInProgress is set and this call
                            // starts the merge; otherwise the tap's own call to startMergeProcess
                            // starts it later.
                            startMergeProcess();
                            break;
                        case 1:
                            if (!dataReady) {
                                checkNetworkAndFetch();
                            }
                            break;
                    }
                    break;
                case 82: {
                    // The merged file is ready; finishMerge adds audio when there is any, and
                    // message 83 follows.
                    String mergedPath = (String) msg.obj;
                    finishMerge(mergedPath);
                    break;
                }
                case 83: {
                    // Last step of the chain: the loading dialog closes and MergeActivity opens
                    // with the final path.
                    loadingDialog.dismiss();
                    String path = (String) msg.obj;
                    Intent intent = new Intent(FilesActivity.this, MergeActivity.class);
                    intent.putExtra("mergePath", path);
                    FilesActivity.this.startActivity(intent);
                    break;
                }
                case 81: {
                    String clipPath = (String) msg.obj;
                    // 81 reports a finished clip; the follow-up runs on a worker thread, so the
                    // next clip is started off the main thread.
                    ThreadHelper.postToWorker(new Runnable() {
                        @Override
                        public void run() {
                            currentIndex++;
                            // A transition image is made from the finished clip only when the next
                            // slot exists and transitionMap has an entry for it. Example: after
                            // slot 0 finishes, currentIndex becomes 1, and with three slots and
                            // key 1 in transitionMap the image is built for index 1.
                            if (currentIndex < ApiConfig.videoList.size() && ApiConfig.transitionMap.containsKey(currentIndex)) {
                                FFmpegUtils.makeTransitionImage(clipPath, currentIndex);
                            }
                            processNextClip();
                        }
                    });
                    break;
                }
                // Carries notice or error text in obj; closing the loading dialog here also ends
                // the visible merge state.
                case 0:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(currentActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 17:   //裁剪完成后刷新页面
                    if (clipAdapter != null) {
                        clipAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    @OnClick({R.id.files_back, R.id.files_photo, R.id.files_video, R.id.files_camera})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.files_back:
                //退出时清空
                if (ApiConfig.labelMap.size() > 0) {  //选择了素材，返回时弹窗提示
                    DialogHelper.showExitConfirm(this, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel(ConfirmDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            ApiConfig.labelMap.clear();
                            dialog.dismiss();
                            // The cache directory FileUtils returns for 5 is emptied, keeping zip
                            // files, before the screen closes.
                            FileUtils.clearDirectoryExceptZip(new File(FileUtils.getCacheDirPath(FilesActivity.this, 5)));
                            FilesActivity.this.finish();
                        }

                        @Override
                        public void onClose(ConfirmDialog dialog) {

                        }
                    });
                } else {
                    FileUtils.clearDirectoryExceptZip(new File(FileUtils.getCacheDirPath(this, 5)));
                    finish();
                }
                break;
            case R.id.files_camera:
            case R.id.files_camera_img:
                // Capture is offered only while slots remain to fill; on Android 6.0 and later
                // both camera and microphone permissions must already be granted, otherwise they
                // are requested and the answer arrives in onRequestPermissionsResult.
                if (ApiConfig.labelMap.size() < requiredClipCount) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int CameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), permissions[0]);
                        int RecordPermission = ContextCompat.checkSelfPermission(getApplicationContext(), permissions[1]);
                        if (CameraPermission == PackageManager.PERMISSION_GRANTED && RecordPermission == PackageManager.PERMISSION_GRANTED) {
                            if (cameraDialog == null) {
                                cameraDialog = new CameraDialog(FilesActivity.this);
                            }
                            cameraDialog.show();
                        } else {
                            requestCameraPermission();
                        }
                    } else {
                        if (cameraDialog == null) {
                            cameraDialog = new CameraDialog(FilesActivity.this);
                        }
                        cameraDialog.show();
                    }
                } else {
                    sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.merge_camera_not));
                }
                break;
            case R.id.files_photo:
                // Switching to photos rebuilds mediaList from the current folder, keeping only
                // type 0; tapping the tab that is already active does nothing.
                if (mediaType != 0) {
                    filesPhoto.setTextColor(getResources().getColor(R.color.white));
                    filesVideo.setTextColor(getResources().getColor(R.color.r99ffffff));
                    mediaType = 0;

                    List<MediaBean> tempList = ApiConfig.mediaByFolder.get(currentFolder);
                    mediaList.clear();
                    if (tempList != null) {
                        for (MediaBean mb : tempList) {
                            if (mb.getType() == mediaType) {
                                mediaList.add(mb);
                            }
                        }
                        mediaAdapter.setItems(mediaList);
                    }
                }
                break;
            case R.id.files_video:
                // Same as the photo tab, keeping only type 1.
                if (mediaType != 1) {
                    filesVideo.setTextColor(getResources().getColor(R.color.white));
                    filesPhoto.setTextColor(getResources().getColor(R.color.r99ffffff));
                    mediaType = 1;

                    List<MediaBean> mList = ApiConfig.mediaByFolder.get(currentFolder);
                    mediaList.clear();
                    if (mList != null) {
                        for (MediaBean mb : mList) {
                            if (mb.getType() == mediaType) {
                                mediaList.add(mb);
                            }
                        }
                        mediaAdapter.setItems(mediaList);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any running FFmpeg job before teardown, then closes the dialog DialogHelper tracks
        // globally and clears that reference so it does not outlive this screen.
        FFmpegUtils.cancel();
        super.onDestroy();
        Dialog currentDlg;
        if ((currentDlg = DialogHelper.currentDialog) != null) {
            currentDlg.dismiss();
            DialogHelper.currentDialog = null;
        }
        ActivityStack.cancelAll();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes folderNames, which is the spinner's data source.
        currentFolder = folderNames.get(position);
        List<MediaBean> tempList = ApiConfig.mediaByFolder.get(currentFolder);
        mediaList.clear();

        for (MediaBean mb : tempList) {
            if (mb.getType() == mediaType) {
                mediaList.add(mb);
            }
        }

        ThreadHelper.postToMain(new Runnable() {
            @Override
            public void run() {
                mediaAdapter.setItems(mediaList);
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the back button: a confirm dialog when any slot is
        // filled, otherwise the cache is cleared and the screen closes; returning true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //退出时清空
            if (ApiConfig.labelMap.size() > 0) {  //选择了素材，返回时弹窗提示
                DialogHelper.showExitConfirm(this, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        FileUtils.clearDirectoryExceptZip(new File(FileUtils.getCacheDirPath(FilesActivity.this, 5)));
                        FilesActivity.this.finish();
                    }

                    @Override
                    public void onClose(ConfirmDialog dialog) {
                    }
                });
            } else {
                FileUtils.clearDirectoryExceptZip(new File(FileUtils.getCacheDirPath(this, 5)));
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A showing loading dialog means a merge is running; pausing cancels it and clears
        // mergeInProgress, so the user has to tap next again after returning.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            mergeInProgress = false;
            FFmpegUtils.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grant starts true only when results exist and drops to false when any permission was
        // refused; an empty result counts as refused.
        boolean grant = grantResults.length > 0;
        if (requestCode == REQUEST_CAMERA_CODE && Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    grant = false;
                }
            }
            if (grant) {
                if (cameraDialog == null) {
                    cameraDialog = new CameraDialog(FilesActivity.this);
                }
                cameraDialog.show();
            } else {
                Message message = new Message();
                message.what = 0;
                message.obj = getResources().getString(R.string.permission_not);
                messageHandler.sendMessage(message);
                // Both dialog buttons open this app's system settings page so the user can grant
                // the permissions there; closing the dialog only dismisses it.
                DialogHelper.showCameraPermission(this, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        localIntent.setData(Uri.fromParts("package", FilesActivity.this.getPackageName(), null));
                        try {
                            FilesActivity.this.startActivity(localIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        localIntent.setData(Uri.fromParts("package", FilesActivity.this.getPackageName(), null));
                        try {
                            FilesActivity.this.startActivity(localIntent);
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

    @SuppressLint("SetTextI18n")
    private void initViews() {
        if (mediaSelector == null) {
            mediaSelector = new ListHolder();
        }

        countClips();

        filesNext.setBackgroundResource(R.drawable.grey_bg_2);
        filesRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        clipAdapter = new FilesAdapter(this, this, ApiConfig.videoList);
        filesRecyclerView.setAdapter(clipAdapter);
        clipAdapter.setOnFilesClickListener(this);

        ThreadHelper.postToWorker(new Runnable() {
            @Override
            public void run() {
                //查询所有图片文件并且分类
                ApiConfig.mediaByFolder.clear();
                folderNames.clear();
                // The shared folder map is rebuilt from scratch, and folderNames is filled on the
                // worker before the spinner is attached to it.
                AppUtils.loadMediaFolders(MyApplication.appContext, ApiConfig.mediaByFolder);
                // The all-media label goes first so spinner position 0 matches the default
                // currentFolder.
                folderNames.add(ApiConfig.mediaTypeLabel);
                for (Map.Entry<String, List<MediaBean>> entry : ApiConfig.mediaByFolder.entrySet()) {
                    if (entry.getKey() != ApiConfig.mediaTypeLabel) {
                        folderNames.add(entry.getKey());
                    }
                }

                ThreadHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (filesSpinner != null) {
                            filesSpinner.attachDataSource(folderNames);
                            filesSpinner.setTextColor(getResources().getColor(R.color.white));
                            List<MediaBean> tempList = ApiConfig.mediaByFolder.get(currentFolder);
                            mediaList.clear();
                            if (tempList != null) {
                                for (MediaBean mb : tempList) {
                                    if (mb.getType() == mediaType) {
                                        mediaList.add(mb);
                                    }
                                }
                            }
                            if (mediaList != null) {
                                // Each cell gets a third of the screen width after 48 pixels are
                                // taken off; a 1080-pixel screen gives (1080 - 48) / 3 = 344.
                                int mGridWidth = (currentActivity.getWindowManager().getDefaultDisplay().getWidth() - 48) / 3;
                                // mediaAdapter is assigned only here, once the scan has finished.
                                mediaAdapter = new GridAdapter(FilesActivity.this, mediaList, mGridWidth);
                                mediaAdapter.setOnItemClickListener(FilesActivity.this);
                                filesGrid.setLayoutManager(new GridLayoutManager(currentActivity, 3));
                                filesGrid.setItemAnimator(null);
                                filesGrid.addItemDecoration(new GridSpaceDecoration(3, 12, true));
                                filesGrid.setAdapter(mediaAdapter);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Counts the slots with sourceId 0, the ones the user must supply, and shows the number.
     * Example: sourceIds 0, 5, 0 give 2.
     */
    private void countClips() {
        requiredClipCount = 0;
        for (VideoBean vb : ApiConfig.videoList) {
            if (vb.getSourceId() == 0) {
                requiredClipCount++;
            }
        }
        filesClipsText.setText(" " + requiredClipCount + " ");
    }

    //处理下-片段
    private void processNextClip() {
        // Runs on a worker thread for the slot at currentIndex: it either lists an existing output
        // directly or hands the slot to FFmpeg with reply code 81, and the 81 handler calls it
        // again for the next slot.
        if (currentIndex < ApiConfig.videoList.size()) {
            int index = currentIndex;
            // Output for slot N is V<N>.mp4 in the draft folder; slot 2 writes draftPath/V2.mp4.
            String dstPath = ApiConfig.draftPath + "/V" + index + ".mp4";
            long duration = ApiConfig.videoList.get(index).getDuration();
            // A slot with a titleMap entry whose output already exists is reused without another
            // FFmpeg pass.
            boolean shouldMerge = ApiConfig.titleMap.containsKey(index) && new File(dstPath).exists();
            if (shouldMerge) {
                //将文件路径追加写入合并列表文件中
                String clipInfo = "file '" + dstPath + "'" + "\r\n";
                try {
                    File localFile = new File(mergeListPath);
                    if (!localFile.exists()) {
                        localFile.getParentFile().mkdirs();
                        localFile.createNewFile();
                    }
                    // Mode rwd writes content to the device synchronously, and seeking to the file
                    // length appends, so earlier lines keep their order.
                    try (RandomAccessFile accessFile = new RandomAccessFile(localFile, "rwd")) {
                        accessFile.seek(localFile.length());
                        accessFile.write(clipInfo.getBytes());
                    }
                } catch (Exception e) {
                    LogUtils.logError(className, "Error on write File:" + e);
                }
                // Posts 81 itself, so the handler advances to the next slot as it does after a
                // processed clip.
                Message message = new Message();
                message.what = 81;
                message.obj = dstPath;
                messageHandler.sendMessage(message);
            } else {
                String srcPath;
                // User slots read descMap first and fall back to labelMap; other slots use
                // titleMap, which startMergeProcess may have prefixed.
                if (ApiConfig.videoList.get(index).getSourceId() == 0) {
                    srcPath = ApiConfig.descMap.containsKey(index) ? ApiConfig.descMap.get(index) : ApiConfig.labelMap.get(index);
                } else {
                    srcPath = ApiConfig.titleMap.get(index);
                }
                processClip(srcPath, dstPath, duration, index);
            }
        } else {
            // After the last slot the merge runs only when titleMap has an entry for every slot;
            // otherwise the chain stops here.
            if (ApiConfig.titleMap.size() >= ApiConfig.videoList.size()) {
                // runMerge gives FFmpeg the reply code 82, and that handler reads the merged path
                // from obj.
                String tempPath = FileUtils.getCacheDirPath(this, 6) + "temp.mp4";
                runMerge(tempPath);
            }
        }
    }


    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CAMERA_CODE);
    }

    /**
     * Starts each visit with an empty merge.txt in the draft folder; failures are only printed.
     */
    private void setupBindings() {
        mergeListPath = ApiConfig.draftPath + "/merge.txt";
        try {
            File file = new File(mergeListPath);
            if (file.exists()) {
                FileUtils.deleteRecursively(file);
            }
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     *
     * 下载素材&裁切文件,如果自家素材链接有问题给出报错提示
     *
     * */
    private void startMergeProcess() {
        // Both flags are needed: dataReady comes from message 48 and mergeInProgress from the next
        // button, so whichever arrives second starts the work.
        if (dataReady && mergeInProgress) {
            // Every slot is checked before any processing, so one missing user file stops the
            // whole merge with a toast.
            for (int index = 0; index < ApiConfig.videoList.size(); index++) {
                String srcPath;
                // Source priority is titleMap, then descMap, then labelMap.
                if (ApiConfig.titleMap.containsKey(index)) {
                    srcPath = ApiConfig.titleMap.get(index);
                } else if (ApiConfig.descMap.containsKey(index)) {
                    srcPath = ApiConfig.descMap.get(index);
                } else {
                    srcPath = ApiConfig.labelMap.get(index);
                }
                if (ApiConfig.videoList.get(index).getSourceId() == 0) {  // 自有素材校验
                    if (!new File(srcPath).exists()) {
                        sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.load_crop_fail));
                        return;
                    }
                } else {   // 替换链接
                    // Paths inside the template (not starting with /) get ApiConfig.searchKeyword
                    // prepended. The result is written back to titleMap, so later reads of this
                    // slot get the prefixed value, which is not prefixed again.
                    if (!srcPath.startsWith("/")) {
                        String assetLink = ApiConfig.searchKeyword + srcPath;
                        ApiConfig.titleMap.put(index, assetLink);
                    }
                }
            }
            // The rest runs on a worker thread: isEditing is cleared, processing restarts from
            // slot 0, and merge.txt is emptied so lines from an earlier attempt are not merged
            // again.
            ThreadHelper.postToWorker(new Runnable() {
                @Override
                public void run() {
                    ApiConfig.isEditing = false;
                    currentIndex = 0;
                    try {
                        File localFile = new File(mergeListPath);
                        if (!localFile.exists()) {
                            localFile.getParentFile().mkdirs();
                        } else {
                            FileUtils.deleteRecursively(localFile);
                        }
                        localFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    processNextClip();
                }
            });
        } else if (templateRequested) {
            // The template fetch failed or was dropped earlier, so it is requested again with
            // ApiConfig.cacheDir as the id; a started download reports through messageHandler.
            ApiClient.getFormworkDetail(String.valueOf(ApiConfig.cacheDir), new ApiClient.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.d(className, "onFinish: " + result);
                    TemplateParam templateParam = new Gson().fromJson(result, TemplateParam.class);
                    if (templateParam.getCode() == 0) {
                        TemplateBean templateBean = templateParam.getData();
                        if (templateBean != null) {
                            String dirName = AppUtils.getTemplateCacheName(templateBean.getId(), templateBean.getShortCode());
                            String epUrl = templateBean.getEpUrl();
                            if (epUrl != null) {
                                AppUtils.downloadTemplate(FilesActivity.this, epUrl, dirName, messageHandler, false);
                            } else {
                                sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.files_template_fail));
                            }
                        } else {
                            sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.files_template_fail));
                        }
                    }
                }

                @Override
                public void onFailure2(Exception e) {
                    sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.files_template_fail));
                }
            });
        }
    }

    /**
     * Offers a retry after a failed template download. The cancel callback retries when the
     * network is up, reopening the loading dialog if a merge was requested; the confirm callback
     * gives up and sets templateRequested, so the next tap on next fetches again through
     * startMergeProcess.
     */
    private void checkNetworkAndFetch() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        DialogHelper.showDownloadFailed(this, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
                if (AppUtils.isNetworkAvailable(FilesActivity.this)) {
                    if (mergeInProgress) {
                        ThreadHelper.postToMain(() -> loadingDialog.show());
                    }
                    ApiClient.getFormworkDetail(String.valueOf(ApiConfig.cacheDir), new ApiClient.ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.d(className, "onFinish: " + result);
                            TemplateParam templateParam = new Gson().fromJson(result, TemplateParam.class);
                            if (templateParam.getCode() == 0) {
                                TemplateBean templateBean = templateParam.getData();
                                if (templateBean != null) {
                                    String dirName = AppUtils.getTemplateCacheName(templateBean.getId(), templateBean.getShortCode());
                                    String epUrl = templateBean.getEpUrl();
                                    if (epUrl != null) {
                                        AppUtils.downloadTemplate(FilesActivity.this, epUrl, dirName, messageHandler, false);
                                    } else {
                                        sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.files_template_fail));
                                    }
                                } else {
                                    sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.files_template_fail));
                                }
                            }
                        }

                        @Override
                        public void onFailure2(Exception e) {
                            sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.files_template_fail));
                        }
                    });
                } else {
                    // Offline: the merge request is dropped and the fetch is left to the next
                    // startMergeProcess call.
                    mergeInProgress = false;
                    templateRequested = true;
                    sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                mergeInProgress = false;
                templateRequested = true;
            }

            @Override
            public void onClose(ConfirmDialog dialog) {

            }
        });
    }

    public void registerEventBus() {
        // Only redraws the media grid.
        mediaAdapter.notifyDataSetChanged();
    }

    private void runMerge(String tempPath) {
        // Passes merge.txt and the output path to FFmpegUtils.mergeVideos, with 82 as the reply
        // code.
        FFmpegUtils.mergeVideos(tempPath, mergeListPath, messageHandler, 82);
    }

    /**
     * Clears the highlight border on the slot numbered currentPos, with numbers counted from 1.
     * The last visible child's label gives the highest visible number; when currentPos falls
     * within the childCount numbers ending there, the view is found by stepping back. Example: 5
     * children, last label 9, currentPos 7: 4 < 7 <= 9, so child 5 - 1 - 2 = 2 is cleared.
     * Otherwise the whole strip is rebound.
     */
    public void refreshClipItem(int currentPos) {
        int childCount = filesRecyclerView.getChildCount();
        View lastView = filesRecyclerView.getChildAt(childCount - 1);
        TextView textView = (TextView) lastView.findViewById(R.id.files_list_num);  //最后一个可见项的序号
        int currentNum = Integer.parseInt(textView.getText().toString());

        int newCurrentNum = currentPos;
        //点击的是离末尾最近的，只有一个变了只需要更新一个item
        if (currentNum - childCount < newCurrentNum && currentNum >= newCurrentNum) {
            int maxNum = (currentNum - newCurrentNum);
            View currentView = filesRecyclerView.getChildAt(childCount - 1 - maxNum);
            if (currentView != null) {
                currentView.findViewById(R.id.files_list_border).setVisibility(View.GONE);
            }

        } else {
            if (clipAdapter != null) {
                clipAdapter.notifyDataSetChanged();   //否则刷新全部item...
            }
        }

        // Next turns yellow once enough slots are filled and grey otherwise.
        if (ApiConfig.labelMap.size() >= requiredClipCount) {    //点击下一步！！
            filesNext.setBackgroundResource(R.drawable.yellow_bg_cor_2);
        } else {
            filesNext.setBackgroundResource(R.drawable.grey_bg_2);
        }
    }

    /**
     * Runs 50 ms after the strip scrolls to the slot just filled: it shows that slot's picked
     * image and clear button, then scrolls toward the next free slot and hands over to
     * SmoothScrollTask. childCounts and views are one-element arrays, so the tasks can change and
     * share a value.
     */
    private static class ScrollHighlightTask implements Runnable {
        final FilesActivity activity;
        final int position;
        final int[] childCounts;
        final RecyclerView recyclerView;
        final View[] views;
        final String path;
        final int number;

        ScrollHighlightTask(FilesActivity activity, int pos, int[] counts, RecyclerView rv,
                            View[] v, String path, int num) {
            this.activity = activity;
            this.position = pos;
            this.childCounts = counts;
            this.recyclerView = rv;
            this.views = v;
            this.path = path;
            this.number = num;
        }

        @Override
        public void run() {
            // When the slot is not at the end of the visible children, the child at index position
            // is tried. If its label is larger than position + 1, an earlier child is tried
            // instead; that one is only logged, yet it becomes the chosen view.
            if (position + 1 < childCounts[0]) {
                View child = recyclerView.getChildAt(position);
                if (child != null) {
                    int childNum = Integer.parseInt(((TextView) child.findViewById(R.id.files_list_num)).getText().toString());
                    if (childNum != position + 1) {
                        int lessNum = childNum - (position + 1);
                        if (lessNum > 0) {
                            child = recyclerView.getChildAt((position - lessNum));
                            if (child != null) {
                                int tempNum = Integer.parseInt(((TextView) child.findViewById(R.id.files_list_num)).getText().toString());
                                LogUtils.logDebug(activity.className, "run: 调整后的数字 " + tempNum);
                            }
                        }
                    }
                }
                views[0] = child;
            } else {      // selected last item,
                // The filled slot is at or past the last visible child, so the last number minus
                // position gives how far back to step. For example, 5 children, last number 9 and
                // position 7 give child index 5-2 = 3, which is numbered 8. A slot past the last
                // visible child has no view, and none is taken.
                View child = recyclerView.getChildAt(childCounts[0] - 1);
                if (child != null) {
                    int childNum = Integer.parseInt(((TextView) child.findViewById(R.id.files_list_num)).getText().toString());
                    int currentNum = childNum - position;
                    if (currentNum > 0) {
                        child = recyclerView.getChildAt((childCounts[0] - currentNum));
                        if (child != null) {
                            Integer.parseInt(((TextView) child.findViewById(R.id.files_list_num)).getText().toString());
                        }
                    } else {
                        child = null;
                    }
                }
                views[0] = child;
            }
            // Shows the picked file: border hidden, clear button shown, thumbnail loaded through
            // Glide, mask hidden and the time text turned white.
            if (views[0] != null) {
                views[0].findViewById(R.id.files_list_border).setVisibility(View.GONE);
                views[0].findViewById(R.id.files_list_clear).setVisibility(View.VISIBLE);
                ImageView listImage = (ImageView) views[0].findViewById(R.id.files_list_img);
                Glide.with(activity).load(path).into(listImage);
                views[0].findViewById(R.id.files_list_mask).setVisibility(View.GONE);
                ((TextView) views[0].findViewById(R.id.files_list_time)).setTextColor(activity.getResources().getColor(R.color.white));
            }

            int tempPos = number;
            // Half the strip width, divided as an int before the float conversion;
            // SmoothScrollTask centers the next slot on it.
            float half = recyclerView.getWidth() / 2;
            recyclerView.scrollToPosition(tempPos);
            View[] childView = new View[1];
            // A further 50 ms delay lets the layout after scrollToPosition settle before the
            // target view is measured.
            activity.postHandler.postDelayed(new SmoothScrollTask(this, tempPos, half, childView), 50);
        }
    }

    /**
     * Centers the next free slot in the strip, marks it as the target and then reopens grid
     * selection.
     */
    private static class SmoothScrollTask implements Runnable {
        final ScrollHighlightTask task;
        final int position;
        final float offset;
        final View[] views;

        SmoothScrollTask(ScrollHighlightTask task, int pos, float offset, View[] v) {
            this.task = task;
            this.position = pos;
            this.offset = offset;
            this.views = v;
        }

        @Override
        public void run() {
            // Normal case: the view is found by adapter position, and the strip scrolls only when
            // its left edge is past the middle, by the distance from the view's center to the
            // middle. Example: offset 500 and a view at x 700 with width 200 give 700 + 100 - 500
            // = 300 pixels.
            if (position + 1 < task.childCounts[0]) {
                View child = task.recyclerView.getLayoutManager().findViewByPosition(position);
                float currentX = child != null ? child.getX() : 0;
                if (child != null && currentX > offset) {
                    float x = currentX + child.getWidth() / 2 - offset;  //中间变成当前位置
                    task.recyclerView.smoothScrollBy((int) x, 0);    //滑动效果
                }
                views[0] = child;
            } else {
                // Near the end the child count may have changed with the scroll, so it is read
                // again before the last child's label is used, as in ScrollHighlightTask.
                int currentCount = task.recyclerView.getChildCount();
                if (currentCount != task.childCounts[0]) {    //更新子项数量
                    task.childCounts[0] = currentCount;
                }
                View child = task.recyclerView.getChildAt(task.childCounts[0] - 1);
                int childNum = Integer.parseInt(((TextView) child.findViewById(R.id.files_list_num)).getText().toString());
                int currentNum = childNum - task.number;
                if (currentNum > 0) {
                    child = task.recyclerView.getChildAt((task.childCounts[0] - currentNum));
                } else {
                    child = null;
                }
                if (child != null) {
                    float currentX = child.getX();
                    float x = currentX + child.getWidth() / 2 - offset;  //中间变成当前位置
                    task.recyclerView.smoothScrollBy((int) x, 0);    //滑动效果
                }

                views[0] = child;
            }
            // Marks the target only when it is a real slot; after the final pick position is one
            // past the last slot and nothing is marked.
            if (views[0] != null && position + 1 <= ApiConfig.videoList.size()) {
                views[0].findViewById(R.id.files_list_border).setVisibility(View.VISIBLE);
                ((ImageView) views[0].findViewById(R.id.files_list_img)).setImageResource(R.drawable.files_white_bg);
                views[0].findViewById(R.id.files_list_mask).setVisibility(View.GONE);
                ((TextView) views[0].findViewById(R.id.files_list_time)).setTextColor(task.activity.getResources().getColor(R.color.black));
            }
            // Runs even when no view was found, so the grid is unlocked after every pick.
            task.activity.canSelectClip = true;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("template_id", ApiConfig.cacheDir);
        AppUtils.trackEvent(map, ApiConfig.cacheDir, "material_select_show");
        setResult(RESULT_OK);
        filesSpinner.setOnItemSelectedListener(this);
        filesCameraImg.setOnClickListener(this);


        loadingDialog = new LoadingDialog(FilesActivity.this, R.style.CustomDialog,  //等待窗口，即ProgressDialog
                getResources().getString(R.string.load_process));
        // Cancelling the loading dialog stops the merge: the flag is cleared, isEditing is set
        // back and FFmpeg is cancelled.
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void onCancel() {
                mergeInProgress = false;
                ApiConfig.isEditing = true;
                FFmpegUtils.cancel();
            }
        });

        // 下一步按钮
        filesNext.setOnTouchListener((v, event) -> {
            // The touch listener acts as the click handler: it shrinks the button on press,
            // restores it on release or cancel, and only a release runs the merge check. Returning
            // true consumes every event.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    filesNext.animate()
                            .scaleX(0.8f)
                            .scaleY(0.8f)
                            .setDuration(100)
                            .start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    filesNext.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(100)
                            .start();
                    break;
                case MotionEvent.ACTION_UP:
                    filesNext.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(100)
                            .start();

                    if (ApiConfig.labelMap.size() >= requiredClipCount) {    //点击下一步！！
                        if (AppUtils.isNetworkAvailable(FilesActivity.this)) {
                            // Dialog and flag are set before startMergeProcess, which needs
                            // mergeInProgress; if template data is not ready yet, message 48
                            // starts the merge later.
                            loadingDialog.show();
                            mergeInProgress = true;
                            startMergeProcess();
                        } else {
                            sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.network_error));
                        }
                    } else {
                        sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.files_choose_fail));
                    }
                    break;
            }
            return true;
        });

        // camera dialog
        cameraDialog = new CameraDialog(FilesActivity.this);
        // Photo and video buttons both close the dialog and start the matching capture intent.
        cameraDialog.setListener(new CameraDialog.CameraDialogListener() {
            @Override
            public void onCameraClick() {
                cameraDialog.dismiss();
                launchCamera(true);
            }

            @Override
            public void onVideoClick() {
                cameraDialog.dismiss();
                launchCamera(false);
            }

            @Override
            public void onCancelClick() {
                cameraDialog.dismiss();
            }
        });

    }

    @Override
    public void onFileSelected(int pos) {  // recyclerView的文件点击

        if (ApiConfig.labelMap.containsKey(pos)) {    //此位置有图片
            String path = ApiConfig.labelMap.get(pos);
            // mediaById is keyed by file path; a slot whose path has no entry is ignored.
            MediaBean mediaBean = ApiConfig.mediaById.get(path);
            if (mediaBean == null) {
                return;
            }

            // Videos of type 1 open CropActivity and need the file to exist; other types open
            // CropImgActivity. Both use request code 17, whose result redraws the strip.
            if (mediaBean.getType() == 1) {
                if (path != null && new File(path).exists()) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("template_id", ApiConfig.cacheDir);
                    AppUtils.trackEvent(map, ApiConfig.cacheDir, "material_select_firstCut_show");
                    Intent intent = new Intent(FilesActivity.this, CropActivity.class);
                    intent.putExtra("cropNum", pos);
                    intent.putExtra("isOpera", 0);
                    startActivityForResult(intent, 17);
                } else {
                    sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.load_crop_fail));
                }
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("template_id", ApiConfig.cacheDir);
                AppUtils.trackEvent(map, ApiConfig.cacheDir, "material_select_firstCut_show");
                Intent intent = new Intent(FilesActivity.this, CropImgActivity.class);
                intent.putExtra("cropNum", pos);
                intent.putExtra("cropImgBool", true);
                startActivityForResult(intent, 17);
            }
        } else {
            sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.files_choose_not));
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // clipAdapter, which the message 48 handler redraws, is created in initViews before the
        // template request starts; setupBindings then empties merge.txt.
        initViews();
        setupBindings();

        // cacheDir 请求模板数据
        ApiClient.getFormworkDetail(String.valueOf(ApiConfig.cacheDir), new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                TemplateParam templateParam = new Gson().fromJson(result, TemplateParam.class);
                // A non-zero code or missing data sets templateRequested, so the next tap on next
                // asks again.
                if (templateParam.getCode() == 0 && templateParam.getData() != null) {
                    TemplateBean templateBean = templateParam.getData();
                    if (templateBean != null) {
                        String dirName = AppUtils.getTemplateCacheName(templateBean.getId(), templateBean.getShortCode());
                        String epUrl = templateBean.getEpUrl();
                        if (epUrl != null) {
                            AppUtils.downloadTemplate(FilesActivity.this, epUrl, dirName, messageHandler, false);
                        } else {
                            sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.files_template_fail));
                        }
                    }
                } else {
                    templateRequested = true;
                    sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.files_template_fail));
                }
            }

            @Override
            public void onFailure2(Exception e) {
                templateRequested = true;
                sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.files_template_fail));
            }
        });
    }

    /**
     * Starts a photo or video capture that writes to a new file in the cache directory FileUtils
     * returns for 7, shared through this app's FileProvider. 0x00000eda equals 3802 and 0x00000ed9
     * equals 3801, the codes onActivityResult handles.
     */
    private void launchCamera(boolean isCamera) {
        Intent intent;
        int requestCode;
        String format;
        if (isCamera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            requestCode = 0x00000eda;
            format = ".jpg";
        } else {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            requestCode = 0x00000ed9;
            format = ".mp4";
        }
        String number = String.valueOf(System.currentTimeMillis());
        // The name keeps the millisecond time from its eighth digit on; for 1234567890123 a photo
        // is named V890123.jpg.
        recordFileName = "V" + number.substring(7) + format;
        recordPath = FileUtils.getCacheDirPath(this, 7) + recordFileName;

        File f = new File(recordPath);
        Uri uri;
        uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", f);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, requestCode);
    }

    public void scrollToClip(RecyclerView currentView, int pos, int number, String path) {  // 滚动到指定item并刷新其内容
        // Starts the two-step highlight: scroll to the filled slot, then 50 ms later
        // ScrollHighlightTask updates it; counts keeps the child count read before the scroll.
        int[] counts = {currentView.getChildCount()};
        View[] v = new View[1];

        int tempPos = pos;
        currentView.scrollToPosition(tempPos);
        postHandler.postDelayed(new ScrollHighlightTask(this, tempPos, counts, currentView, v, path, number), 50);
    }

    @Override
    public void onFileClick(RecyclerView.ViewHolder holder, int position) {  /// recyclerView 某个item处理点击事件

        // Empties the slot at position in all three maps and redraws its view as empty.
        FilesAdapter.FilesViewHolder viewHolder = (FilesAdapter.FilesViewHolder) holder;
        String path = ApiConfig.labelMap.get(position);
        ApiConfig.labelMap.remove(position);
        if (ApiConfig.descMap.containsKey(position)) {
            ApiConfig.descMap.remove(position);
        }
        if (ApiConfig.titleMap.containsKey(position)) {
            ApiConfig.titleMap.remove(position);
        }
        viewHolder.clearImage.setVisibility(View.GONE);
        viewHolder.maskImage.setVisibility(View.GONE);
        viewHolder.timeText.setTextColor(getResources().getColor(R.color.black));

        // An emptied slot before the current target becomes the new target: it gets the border,
        // refreshClipItem clears the old target's border using its 1-based number nextClipIndex +
        // 1, and nextClipIndex moves back.
        if (nextClipIndex > position) {
            viewHolder.borderImage.setVisibility(View.VISIBLE);
            refreshClipItem(nextClipIndex + 1);
            nextClipIndex = position;
        }

        viewHolder.image.setImageResource(R.drawable.files_white_bg);   //变白色

        // The grid is redrawn only when no other slot still uses the same file.
        if (!ApiConfig.labelMap.containsValue(path)) {
            registerEventBus();
        }
    }

    private void processClip(String currentPath, String dstPath, long duration, int index) {
        // Hands one slot to FFmpegUtils.processSingleVideo with its source, output path, slot
        // duration, index and merge list, and with 81 as the reply code.
        FFmpegUtils.processSingleVideo(currentPath, dstPath, duration, index, mergeListPath, messageHandler, 81);
    }

    private void finishMerge(String mergedPath) {
        // With an audio list FFmpeg adds audio and replies with 83; without one, 83 is sent right
        // away with the merged path.
        if (ApiConfig.audioList.size() > 0) {
            FFmpegUtils.addAudio(mergedPath, messageHandler, 83);
        } else {
            Message message = new Message();
            message.what = 83;
            message.obj = mergedPath;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Adds a new capture to the in-memory gallery: at the front of the all-media list, at the
     * front of its parent folder's list or alone in a new folder list, and in mediaById under its
     * path. The folder is the second-to-last path segment, so /a/b/V1.jpg goes under b.
     */
    private void addRecordedMedia(MediaBean mediaBean, String recordPath) {
        String[] data = recordPath.split("/");
        String folderName = data[data.length - 2];
        List<MediaBean> tempList = ApiConfig.mediaByFolder.get(ApiConfig.mediaTypeLabel);
        tempList.add(0, mediaBean);
        ApiConfig.mediaByFolder.put(ApiConfig.mediaTypeLabel, tempList);
        if (ApiConfig.mediaByFolder.containsKey(folderName)) {
            tempList = ApiConfig.mediaByFolder.get(folderName);
            tempList.add(0, mediaBean);
            ApiConfig.mediaByFolder.put(folderName, tempList);
        } else {
            tempList = new ArrayList<MediaBean>();
            tempList.add(mediaBean);
            ApiConfig.mediaByFolder.put(folderName, tempList);
        }
        ApiConfig.mediaById.put(recordPath, mediaBean);
    }

    @Override
    public void onGridClick(GridAdapter.GridViewHolder viewHolder, int position) {      // 素材网格的文件点击
        // Taps made while a previous pick is still scrolling are dropped.
        if (canSelectClip) {
            if (ApiConfig.labelMap.size() < requiredClipCount) {  //选择的素材不够才允许插入
                canSelectClip = false;
                MediaBean mediaBean = mediaList.get(position);
                int pos = nextClipIndex;
                if (mediaBean.getType() == 0) {     // 图片只是覆盖
                    String path = mediaBean.getPath();
                    ApiConfig.labelMap.put(pos, path);
                    viewHolder.signText.setVisibility(View.VISIBLE);
                    // Skips slots already filled by the user or supplied through titleMap.
                    // Example: target 2, labelMap has 3 and titleMap has 4: slot 2 is filled and
                    // the target becomes 5.
                    do {
                        pos++;
                    } while (ApiConfig.labelMap.containsKey(pos) || ApiConfig.titleMap.containsKey(pos));
                    scrollToClip(filesRecyclerView, nextClipIndex, pos, path);
                    nextClipIndex = pos;
                    if (ApiConfig.labelMap.size() >= requiredClipCount) {    //点击下一步！！
                        filesNext.setBackgroundResource(R.drawable.yellow_bg_cor_2);
                    } else {
                        filesNext.setBackgroundResource(R.drawable.grey_bg_2);
                    }
                } else {    //插入视频，视频本身长度不够则不让插入
                    // The video must be strictly longer than the slot's duration, so one of equal
                    // length is refused.
                    if (mediaBean.getDuration() > ApiConfig.videoList.get(pos).getDuration()) {
                        String path = mediaBean.getPath();
                        ApiConfig.labelMap.put(pos, path);
                        viewHolder.signText.setVisibility(View.VISIBLE);
                        do {
                            pos++;
                        } while (ApiConfig.labelMap.containsKey(pos) || ApiConfig.titleMap.containsKey(pos));
                        scrollToClip(filesRecyclerView, nextClipIndex, pos, path);
                        nextClipIndex = pos;
                        if (ApiConfig.labelMap.size() >= requiredClipCount) {    //点击下一步！！
                            filesNext.setBackgroundResource(R.drawable.yellow_bg_cor_2);
                        } else {
                            filesNext.setBackgroundResource(R.drawable.grey_bg_2);
                        }
                    } else {
                        // A refused pick reopens selection at once, since no scroll task runs to
                        // do it.
                        canSelectClip = true;
                        String file_time = getResources().getString(R.string.files_video_less);
                        sendHandlerMessage(messageHandler, 0, file_time);
                    }
                }
            } else {
                sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.files_click_finish));
            }
        }

    }
}
