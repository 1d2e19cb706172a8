/*
 * Lets the user crop one still image for clip cropNum, renders it into that clip's video file, and
 * may then rebuild and merge every clip. Releasing the done button saves the cropped bitmap and
 * asks FFmpegUtils to render it, and the reply arrives on the handler. From there onCropFinished
 * either returns to the merge screen or starts a chain on a worker thread. In that chain,
 * processNextClip produces or reuses one clip and appends it to merge.txt, and reply 81 moves
 * mergeIndex on. Past the last clip the list is concatenated (82) and audio is optionally added
 * (83). The shared ApiConfig maps and lists hold the clip paths that all these steps read and
 * write.
 */
package com.pelrinia.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.base.MyApplication;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.FFmpegUtils;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.view.CropImageLayout;

import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.thread.ThreadHelper;

import java.io.File;
import java.io.RandomAccessFile;

@ContentView(R.layout.activity_crop_img)
public class CropImgActivity extends BaseActivity {
    @BindView(R.id.cropimg_back)
    ImageButton cropBack;
    @BindView(R.id.cropimg_clip_view)
    CropImageLayout cropClipImg;
    @BindView(R.id.cropimg_done)
    TextView cropDone;


    private LoadingDialog loadingDialog;
    /**
     * True when the "cropImgBool" extra was set; then back and a finished crop only close this
     * screen and do not relaunch MergeActivity.
     */
    private boolean fromMerge;
    private String videoPath;
    private String sourcePath;
    /**
     * Index of the clip being cropped, read from the "cropNum" extra and defaulting to 0; it keys
     * descMap, titleMap, labelMap and names the output file V<cropNum>.mp4.
     */
    private int cropNum;

    /**
     * Cursor over ApiConfig.videoList during a merge; processNextClip reads it and each 81 reply
     * increments it, so clip work runs strictly one clip at a time.
     */
    private int mergeIndex = 0;
    /**
     * Empty until createMergeList sets it to draftPath/merge.txt; processNextClip and concatClips
     * rely on that call having happened first.
     */
    public String mergeFilePath = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 80: {
                    String fileName = (String) msg.obj;
                    onCropFinished(fileName);
                    break;
                }
                case 81: {
                    String fileName = (String) msg.obj;
                    // The next step runs on a worker, not on the handler's thread, so the file
                    // work in processNextClip stays off this thread.
                    ThreadHelper.postToWorker(new Runnable() {
                        @Override
                        public void run() {
                            mergeIndex++;
                            // The clip that just finished is passed to makeTransitionImage only
                            // when a transition is registered for the new index and that index is
                            // still a valid clip; e.g. after clip 0 finishes, mergeIndex becomes 1
                            // and key 1 in transitionMap is checked.
                            if (mergeIndex < ApiConfig.videoList.size() && ApiConfig.transitionMap.containsKey(mergeIndex)) {
                                FFmpegUtils.makeTransitionImage(fileName, mergeIndex);
                            }
                            processNextClip();
                        }
                    });
                    break;
                }
                case 82: {
                    String str = (String) msg.obj;
                    openMergeResult(str);
                    break;
                }
                case 83: {
                    loadingDialog.dismiss();
                    finish();
                    String str = (String) msg.obj;
                    // FLAG_ACTIVITY_CLEAR_TOP pops any activities above an existing MergeActivity,
                    // so the merged file is delivered to that screen instead of stacking a new one
                    // on top.
                    Intent intent = new Intent(currentActivity, MergeActivity.class);
                    intent.putExtra("mergePath", str);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                }
            }
        }
    };


    @Override
    @OnClick({R.id.cropimg_back})
    public void onClick(View v) {
        if (v.getId() == R.id.cropimg_back) {
            finish();
            // A plain crop session sends the user back to the merge screen with the original
            // videoPath; when fromMerge is set, finish() alone returns there.
            if (!fromMerge) {
                Intent intent = new Intent(this, MergeActivity.class);
                intent.putExtra("mergePath", videoPath);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same exit path as the back button; returning true stops the default back handling from
        // running a second time.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            if (!fromMerge) {
                Intent intent = new Intent(this, MergeActivity.class);
                intent.putExtra("mergePath", videoPath);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts each merge from an empty list file, so entries appended by an earlier run are not
     * concatenated again; any failure here is only printed, and mergeFilePath stays set
     * regardless.
     */
    private void createMergeList() {
        String mergePath = ApiConfig.draftPath + "/";
        mergeFilePath = mergePath + "merge.txt";           //合并列表文件名
        try {
            File mFile = new File(mergeFilePath);
            if (mFile.exists()) {                //混剪文件列表已经存在 删除重建
                FileUtils.deleteRecursively(mFile);
            }
            mFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //执行下一个clip
    private void processNextClip() {
        // Each call handles only clip mergeIndex, and the next call happens only after reply 81,
        // so clips are written to the list in index order.
        if (mergeIndex < ApiConfig.videoList.size()) {
            int index = mergeIndex;
            String cropFileName = ApiConfig.draftPath + "/V" + index + ".mp4";
            long cropDuration = ApiConfig.videoList.get(index).getDuration();
            // A clip already rendered earlier (titleMap has it and V<index>.mp4 exists) is not
            // re-encoded; its path is appended in the concat-list form file '<path>' and the chain
            // advances at once.
            if (ApiConfig.titleMap.containsKey(index) && new File(cropFileName).exists()) {
                //直接写入merge.txt
                String videoMerge = "file '" + cropFileName + "'\r\n";
                try {
                    File file = new File(mergeFilePath);
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // Mode "rwd" writes content synchronously to storage, and seeking to the
                    // current length turns the write into an append.
                    try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
                        raf.seek(file.length());
                        raf.write(videoMerge.getBytes());
                    }
                } catch (Exception e) {
                    LogUtils.logError(className, "Error on write File:" + e);
                }
                Message message = new Message();
                message.what = 81;
                message.obj = cropFileName;
                handler.sendMessage(message);
            } else {
                String filePath;
                // Source choice: a clip with sourceId 0 uses its cropped image from descMap if
                // that file exists, otherwise its original selection from labelMap; any other clip
                // uses its titleMap path.
                if (ApiConfig.videoList.get(index).getSourceId() == 0) {
                    if (ApiConfig.descMap.containsKey(index) && new File(ApiConfig.descMap.get(index)).exists()) {
                        filePath = ApiConfig.descMap.get(index);
                        LogUtils.logDebug(className, "mergeData: crop " + index + "  - " + filePath);
                    } else {
                        filePath = ApiConfig.labelMap.get(index);
                        LogUtils.logDebug(className, "mergeData: select " + index + " - " + filePath);
                    }
                } else {
                    filePath = ApiConfig.titleMap.get(index);
                    LogUtils.logDebug(className, "mergeData: allTemp " + index + " - " + filePath);
                }
                String finalFilePath = filePath;
                // Rendering runs in the background, and its completion comes back as reply 81,
                // which resumes the chain.
                ThreadHelper.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        cropClip(finalFilePath, cropFileName, cropDuration, index);
                    }
                });
            }
        } else {
            // Concatenation starts only when titleMap has an entry for at least as many clips as
            // videoList; e.g. 3 clips with 2 titleMap entries starts no merge here.
            if (ApiConfig.titleMap.size() >= ApiConfig.videoList.size()) {
                String mergeFile = FileUtils.getCacheDirPath(this, 6) + "temp.mp4";
                concatClips(mergeFile);
            }
        }
    }

    /**
     * Writes the crop as crop_img_<cropNum>.jpeg in a cache directory and records that path in
     * descMap before returning it; onCropFinished later overwrites that descMap entry with the
     * path the render reports.
     */
    private String saveCroppedBitmap() {
        Bitmap bitmap = cropClipImg.getCroppedBitmap();
        String imgFile = FileUtils.getCacheDirPath(MyApplication.appContext, 2);
        String fileName = "crop_img_" + cropNum + ".jpeg";
        FileUtils.saveBitmap(bitmap, imgFile, fileName);
        ApiConfig.descMap.put(cropNum, imgFile + fileName);
        return imgFile + fileName;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        loadingDialog = new LoadingDialog(this, R.style.CustomDialog, getResources().getString(R.string.load_process));
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void onCancel() {
                // Cancelling the dialog sets isEditing back to true and stops the running FFmpeg
                // job.
                ApiConfig.isEditing = true;
                FFmpegUtils.cancel();
            }
        });

        // The listener returns true for every event, so the view's click handling never runs, and
        // all of the done button's work happens here on ACTION_UP.
        cropDone.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cropDone.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cropDone.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                    cropDone.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    loadingDialog.show();
                    ApiConfig.isEditing = false;
                    String croppedImgPath = saveCroppedBitmap();
                    // The same draftPath/merge.txt path that createMergeList builds, passed before
                    // mergeFilePath may have been set in this activity.
                    String mergePath = ApiConfig.draftPath + "/merge.txt";
                    // Renders the cropped image into V<cropNum>.mp4 for the clip's own duration;
                    // its completion arrives as reply 80 and is handled by onCropFinished.
                    FFmpegUtils.processSingleVideo(croppedImgPath, ApiConfig.draftPath + "/V" + cropNum + ".mp4",
                            ApiConfig.videoList.get(cropNum).getDuration(), cropNum, mergePath, handler, 80);
                    break;
            }
            return true;
        });
    }

    private void onCropFinished(String croppedImgPath) {
        // Recording the result in titleMap marks the clip as rendered, so the merge chain reuses
        // V<cropNum>.mp4 instead of rendering again.
        ApiConfig.descMap.put(cropNum, croppedImgPath);
        ApiConfig.titleMap.put(cropNum, croppedImgPath);

        if (fromMerge) {
            loadingDialog.dismiss();
            finish();
        } else {
            // Counts the clips whose source is an image selection (sourceId 0); the merge starts
            // only when labelMap has at least that many entries, e.g. 4 clips with 2 at sourceId 0
            // need 2 labelMap entries.
            int num = 0;
            for (int i = 0; i < ApiConfig.videoList.size(); i++) {//统计sourceId为0的片段数
                if (ApiConfig.videoList.get(i).getSourceId() == 0) {
                    num++;
                }
            }
            if (ApiConfig.labelMap.size() >= num) {
                ThreadHelper.postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logDebug(className, "run: 进行合成 ");
                        createMergeList();
                        // Resetting the cursor after rebuilding the list makes the chain start
                        // again from clip 0 on every merge.
                        mergeIndex = 0;
                        processNextClip();
                    }
                });
            } else {
                loadingDialog.dismiss();
                finish();
                Intent intent = new Intent(this, MergeActivity.class);
                intent.putExtra("mergePath", videoPath);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    private void concatClips(String mergeFileName) {
        // The merge list is joined into mergeFileName, and completion arrives as reply 82, which
        // goes on to openMergeResult.
        FFmpegUtils.mergeVideos(mergeFileName, mergeFilePath, handler, 82);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        fromMerge = getIntent().getBooleanExtra("cropImgBool", false);
        cropNum = getIntent().getIntExtra("cropNum", 0);
        videoPath = getIntent().getStringExtra("videoPath");
        // The image shown for cropping is the clip's original selection in labelMap, not an
        // earlier crop stored in descMap.
        sourcePath = ApiConfig.labelMap.get(cropNum);
        LogUtils.logDebug(className, "initImg: " + sourcePath);

        // The crop frame is 84% of the screen width, with its height set to the output aspect
        // ratio; e.g. screen 1080 gives width 907, and output 1280x720 gives 720*907/1280 = 510.
        // outputWidth must be non-zero for this division.
        int width = (int) (MyApplication.screenWidth * 0.84);
        int height = ApiConfig.outputHeight * width / ApiConfig.outputWidth;
        cropClipImg.setImageSrc(Uri.parse(sourcePath));
        cropClipImg.resetClipView(width, height);
    }

    private void cropClip(String imgFile, String cropFileName, long duration, int num) {
        // Same render call as the done button, but it writes into the merge list at mergeFilePath
        // and replies 81 so the chain continues.
        FFmpegUtils.processSingleVideo(imgFile, cropFileName, duration, num, mergeFilePath, handler, 81);
    }

    private void openMergeResult(String mergeFileName) {
        // With audio tracks present, addAudio runs and replies 83 itself; otherwise 83 is sent
        // directly with the merged file, so both paths end in the same handler case.
        if (ApiConfig.audioList.size() > 0) {
            FFmpegUtils.addAudio(mergeFileName, handler, 83);
        } else {
            Message message = new Message();
            message.what = 83;
            message.obj = mergeFileName;
            handler.sendMessage(message);
        }
    }
}
