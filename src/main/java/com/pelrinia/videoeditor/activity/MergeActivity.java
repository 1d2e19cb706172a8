/*
 * Drives a clip-filling, preview and export screen. initData runs initPlayer and initLists.
 * initPlayer loads the video named by the mergePath extra into the GL player and has
 * setupEffectPoints register one GlBaseFliter for each stretch of time between effect boundaries.
 * The next button runs prepareExport, which turns those player filters into FilterBeans that
 * startExport feeds to a VideoExporter; export progress is remapped, then animated by handler
 * message 32 into a sliding border and a percentage, and completion opens CoverActivity. Most
 * shared state lives in ApiConfig statics: videoList slots, titleMap, labelMap and descMap keyed
 * by slot index, stickerList and effectList, which the clip adapter, camera capture, draft writer
 * and clear action all read or change. Camera results go into ApiConfig's media caches on a worker
 * thread before ReFilesActivity opens for the first empty slot.
 */
package com.pelrinia.videoeditor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daasuu.epf.GlPlayerView;
import com.daasuu.epf.bean.EffectBean;
import com.daasuu.epf.bean.PointBean;
import com.daasuu.epf.filter.FilterType;
import com.daasuu.epf.filter.GlBaseFliter;
import com.daasuu.epf.filter.GlFilter;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.TimeFormatter;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.utils.UniqueList;
import com.pelrinia.videoeditor.view.TextEditDialog;

import core.media.video.export.VideoExporter;
import adapter.EffectTextAdapter;
import adapter.FilesListAdapter;
import app.dialog.CameraDialog;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.config.ApiConfig;
import app.thread.ThreadHelper;
import app.session.FilterBean;
import app.session.FilterChain;
import app.session.FilterEntry;
import app.session.SessionRecord;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

//视频合成
@ContentView(R.layout.activity_effect)
public class MergeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, EffectTextAdapter.EffectSelectListener, FilesListAdapter.FilesActionListener {
    /**
     * ButterKnife binds these fields from the activity_effect layout named on the class;
     * setExportMode shows and hides the top bar, bottom bar, status group, render group and export
     * title together, so their visibility always flips as a set.
     */
    @BindView(R.id.merge_top_bar)
    LinearLayout mergeTopBar;
    @BindView(R.id.merge_back)
    ImageButton mergeBack;
    @BindView(R.id.merge_next)
    TextView mergeNext;
    /**
     * GL player that previews sourcePath; its filter list is filled by setupEffectPoints and read
     * back by prepareExport and applyTextToFilters, so it is the single store of per-interval
     * effects.
     */
    @BindView(R.id.player_view_mp)
    GlPlayerView player_view_mp;
    @BindView(R.id.preview_parent)
    FrameLayout preview_parent;
    @BindView(R.id.merge_status)
    ImageView mergeStatus;
    @BindView(R.id.merge_seekbar)
    SeekBar mergeSeek;
    @BindView(R.id.merge_time_part)
    TextView mergeTimePart;
    @BindView(R.id.merge_time_total)
    TextView mergeTimeTotal;
    @BindView(R.id.merge_video_btn)
    TextView mergeVideoBtn;
    @BindView(R.id.merge_text_btn)
    TextView mergeTextBtn;
    @BindView(R.id.merge_bottom_bar)
    LinearLayout mergeBottomBar;
    @BindView(R.id.bottom_video)
    LinearLayout mergeVideoB;
    @BindView(R.id.bottom_text)
    LinearLayout mergeTextB;
    @BindView(R.id.merge_video_recyclerview)
    RecyclerView mergeVideoRecycler;
    @BindView(R.id.merge_text_recyclerview)
    RecyclerView mergeTextRecycler;
    @BindView(R.id.merge_btn_group)
    LinearLayout mergeGroup;
    @BindView(R.id.merge_camera)
    LinearLayout mergeCamera;
    @BindView(R.id.merge_camera_img)
    ImageButton mergeCameraImg;
    @BindView(R.id.merge_camera_text)
    TextView mergeCameraText;
    @BindView(R.id.merge_draft)
    Button mergeDraft;
    @BindView(R.id.merge_status_group)
    RelativeLayout mergeStatusGroup;
    @BindView(R.id.merge_export_title)
    LinearLayout mergeExportTitle;
    /**
     * renderGroup, renderBorder and renderMask form the export overlay: updateRenderBorder moves
     * the border to the progress position and shrinks the mask to the width still to the right of
     * it.
     */
    @BindView(R.id.render_group)
    RelativeLayout renderGroup;
    @BindView(R.id.render_border)
    View renderBorder;
    @BindView(R.id.render_mask)
    ImageView renderMask;
    @BindView(R.id.render_progress)
    TextView renderProgress;
    @BindView(R.id.render_text)
    TextView renderText;

    private int selectedIndex = 0; //保存点击的贴纸
    String mergePath;    //合成的视频地址
    /**
     * Wall-clock time of the previous onResume; 0 means no resume has been seen yet, so the
     * 24-hour restart check in onResume is skipped on the first call.
     */
    long lastResumeTime = 0;
    private boolean isPlaying = true;//是否在播放视频

    /**
     * Created with its listener in initView; the other show paths only build a new one when this
     * field is null.
     */
    private CameraDialog cameraDialog;
    /**
     * captureName and capturePath are set by startCapture and read back in onActivityResult and
     * registerMedia, so they always describe the most recent capture only.
     */
    private String captureName;
    private String capturePath;

    private EffectTextAdapter textAdapter;
    private FilesListAdapter videoAdapter;
    private boolean draftReady = true; //防止连续点击草稿
    /**
     * Camera and microphone must both be granted before the capture dialog opens;
     * requestCameraPermissions passes this same array.
     */
    private String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Assigned only after startExport has called start(); onDestroy and the onProgress fallback
     * cancel through this field.
     */
    private VideoExporter exporter;
    private long totalDuration; //总时长
    /**
     * Bracket one export for the render_time event: startExport sets the start and
     * openCoverActivity sets the end, both in epoch milliseconds.
     */
    private long exportStartTime = 0;
    private long exportEndTime = 0;
    /**
     * Set when an export finishes while AppUtils.isActive reports this activity inactive;
     * onRestart then opens CoverActivity and clears the flag.
     */
    private boolean pendingFinish = false;
    private String sourcePath;
    private String exportPath;

    /**
     * Pairs the source video (key) with the export target (value); startExport reads both, and
     * onFinished hands value to CoverActivity.
     */
    private SessionRecord mediaPaths;

    /**
     * Filled by prepareExport from the player's filter entries and turned into a FilterChain by
     * startExport; it is cleared only in onFailed, so a failed export does not leave stale beans
     * for the next attempt.
     */
    public List<FilterBean> filterBeans = new ArrayList<>();
    /**
     * animTarget is the latest export progress in tenths of a percent (0 to 1000); animProgress is
     * the shown value that message 32 moves toward it.
     */
    private double animTarget;
    private int animProgress = 0;


    /**
     * Handles the capture intents from startCapture (3801 video, 3802 photo). The file at
     * capturePath must exist, and an empty .mp4 is deleted and ignored. Otherwise, on a worker
     * thread, the capture is added to the media caches and ReFilesActivity opens for the first
     * slot with neither a titleMap nor a labelMap entry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3801 || requestCode == 3802) {
            if (capturePath == null) return;
            File capturedFile = new File(capturePath);
            if (!capturedFile.exists()) return;
            // Only .mp4 captures get the size check, so any existing .jpg capture goes on to
            // registration.
            if (capturePath.contains(".mp4") && FileUtils.getTotalSize(capturedFile) <= 0) {
                FileUtils.deleteRecursively(capturedFile);
                return;
            }
            ThreadHelper.postToWorker(new Runnable() {
                @Override
                public void run() {
                    switch (requestCode) {
                        case 3801:
                            // Video captures read their duration from the file before the bean is
                            // built; photos use the shorter MediaBean constructor, which takes no
                            // duration.
                            long duration = AppUtils.getVideoDuration(capturePath);
                            MediaBean bean = new MediaBean(0, captureName, capturePath, 1, duration, 1);
                            registerMedia(bean, capturePath);
                            break;
                        case 3802:
                            bean = new MediaBean(captureName, capturePath, 1, 0);
                            registerMedia(bean, capturePath);
                            break;
                    }
                    // Example: with four slots where 0 and 1 have titleMap entries and 2 has only
                    // a labelMap entry, key becomes 3; if all four are filled the loop breaks
                    // nowhere and key stays 0.
                    int key = 0;
                    for (int i = 0; i < ApiConfig.videoList.size(); i++) {
                        LogUtils.logDebug(className, "onVideoClick: " + i + " - " + ApiConfig.titleMap.containsKey(i));
                        if (!ApiConfig.titleMap.containsKey(i) && !ApiConfig.labelMap.containsKey(i)) {
                            key = i;
                            break;
                        }
                    }
                    LogUtils.logDebug("TAG", "onVideoClick: " + key);
                    // Started only after registerMedia has returned, so the next screen sees the
                    // capture in ApiConfig's media caches.
                    Intent intent = new Intent(MergeActivity.this, ReFilesActivity.class);
                    intent.putExtra("refiles_num", key);
                    intent.putExtra("videoPath", mergePath);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Main-thread message hub: what 0 toasts msg.obj, 1 toasts the network_error string, 16 polls
     * the player's a() check and pauses once it returns true, and 32 advances the export progress
     * animation.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(currentActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(currentActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 16:
                    if (player_view_mp.a()) {
                        pausePlayback();
                    } else {
                        // Re-posts itself every 100 ms, so the poll keeps running until the check
                        // passes.
                        handler.sendEmptyMessageDelayed(16, 100);
                    }
                    break;
                case 32:
                    // Each tick adds 2 and re-posts after 5 ms; once animProgress reaches
                    // animTarget the handler returns without re-posting, and the loop stays idle
                    // until onProgress posts again. Example: from 0 to a target of 600 takes 300
                    // ticks, showing 0.2%, 0.4% up to 60.0%. An odd target is overshot by one,
                    // e.g. 601 ends at 602.
                    if (animProgress < animTarget) {
                        LogUtils.logDebug(className, "handleMessage: 动画 " + animProgress + " - " + animTarget);
                        animProgress = animProgress + 2;
                        updateRenderBorder(animProgress);
                        renderProgress.setText((double) animProgress / 10 + "%");
                    } else {
                        return;
                    }
                    handler.sendEmptyMessageDelayed(32, 5);
                    break;
            }
        }
    };


    @Override
    @OnClick({R.id.merge_back, R.id.merge_status, R.id.merge_video_btn, R.id.merge_text_btn, R.id.merge_camera, R.id.merge_camera_img, R.id.merge_draft})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.merge_back:
                // During export the back button does nothing, so the export overlay cannot be left
                // from here.
                if (mergeExportTitle.getVisibility() == View.VISIBLE) return;
                pausePlayback();
                DialogHelper.showDiscardConfirm(MergeActivity.this, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        // Confirming calls FileUtils.clearDirectoryExceptZip on cache path 5
                        // before returning to MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
                        FileUtils.clearDirectoryExceptZip(new File(FileUtils.getCacheDirPath(MergeActivity.this, 5)));
                        Intent intent = new Intent(MergeActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onClose(ConfirmDialog dialog) {
                    }
                });
                break;
            case R.id.merge_status:
                // Play/pause toggles only when titleMap has at least as many entries as videoList;
                // otherwise the files_choose_fail string is toasted.
                if (ApiConfig.titleMap.size() >= ApiConfig.videoList.size()) {
                    if (isPlaying) {
                        pausePlayback();
                    } else {
                        resumePlayback();
                    }
                } else {
                    sendHandlerMessage(handler, 0, getResources().getString(R.string.files_choose_fail));
                }
                break;
            case R.id.merge_video_btn:
                // A tab switch acts only when the other panel is showing. setBounds is needed
                // because setCompoundDrawables draws each drawable at the bounds already set on
                // it.
                if (mergeVideoB.getVisibility() == View.GONE) {
                    mergeVideoB.setVisibility(View.VISIBLE);
                    mergeTextB.setVisibility(View.GONE);
                    mergeVideoBtn.setTextColor(getResources().getColor(R.color.deffffff));
                    mergeTextBtn.setTextColor(getResources().getColor(R.color.r4dffffff));

                    Drawable video = getResources().getDrawable(R.mipmap.merge_video_select);
                    video.setBounds(0, 0, video.getMinimumWidth(), video.getMinimumHeight());
                    mergeVideoBtn.setCompoundDrawables(video, null, null, null);

                    Drawable text = getResources().getDrawable(R.mipmap.merge_text_not);
                    text.setBounds(0, 0, text.getMinimumWidth(), text.getMinimumHeight());
                    mergeTextBtn.setCompoundDrawables(text, null, null, null);
                }
                break;
            case R.id.merge_text_btn:
                if (mergeTextB.getVisibility() == View.GONE) {
                    mergeTextB.setVisibility(View.VISIBLE);
                    mergeVideoB.setVisibility(View.GONE);
                    mergeVideoBtn.setTextColor(getResources().getColor(R.color.r4dffffff));
                    mergeTextBtn.setTextColor(getResources().getColor(R.color.deffffff));

                    Drawable video = getResources().getDrawable(R.mipmap.merge_video_not);
                    video.setBounds(0, 0, video.getMinimumWidth(), video.getMinimumHeight());
                    mergeVideoBtn.setCompoundDrawables(video, null, null, null);

                    Drawable text = getResources().getDrawable(R.mipmap.merge_text_select);
                    text.setBounds(0, 0, text.getMinimumWidth(), text.getMinimumHeight());
                    mergeTextBtn.setCompoundDrawables(text, null, null, null);
                }
                break;

            case R.id.merge_camera:
            case R.id.merge_camera_img:
                // Capture is offered only while titleMap is smaller than videoList. From API 23
                // both permissions must already be granted, otherwise they are requested and
                // onRequestPermissionsResult opens the dialog on success; below API 23 runtime
                // checks do not apply and the dialog opens directly.
                if (ApiConfig.titleMap.size() < ApiConfig.videoList.size()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permission1 = ContextCompat.checkSelfPermission(
                                getApplicationContext(), permissions[0]);
                        int permission2 = ContextCompat.checkSelfPermission(
                                getApplicationContext(), permissions[1]);
                        if ((permission1 == PackageManager.PERMISSION_GRANTED) && (permission2 == PackageManager.PERMISSION_GRANTED)) {
                            if (cameraDialog == null) {
                                cameraDialog = new CameraDialog(this);
                            }
                            cameraDialog.show();
                        } else {
                            requestCameraPermissions();
                        }
                    } else {
                        if (cameraDialog == null) {
                            cameraDialog = new CameraDialog(this);
                        }
                        cameraDialog.show();
                    }
                } else {
                    sendHandlerMessage(handler, 0, getResources().getString(R.string.merge_camera_not));
                }
                break;
            case R.id.merge_draft:
                // draftReady blocks repeat taps until saving ends. With ApiConfig.isPlaying set,
                // writeDraftFile(true) writes data.txt and returns to MainActivity; otherwise
                // saveDraft also copies the draft folder. Both paths set draftReady back to true.
                if (draftReady) {
                    draftReady = false;
                    pausePlayback();
                    if (ApiConfig.isPlaying) {
                        writeDraftFile(true);
                    } else {
                        saveDraft();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Calls the player's c(), cancels any export in progress, then dismisses DialogHelper's
        // current dialog and clears that static reference.
        if (player_view_mp != null) {
            player_view_mp.c();
        }
        if (exporter != null) {
            exporter.cancel();
        }
        super.onDestroy();
        if (DialogHelper.currentDialog != null) {
            DialogHelper.currentDialog.dismiss();
            DialogHelper.currentDialog = null;
        }
        setResult(RESULT_OK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: during export nothing happens, otherwise the discard dialog from
        // merge_back is shown; unlike merge_back this path does not pause playback first.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mergeExportTitle.getVisibility() == View.VISIBLE) return true;
            DialogHelper.showDiscardConfirm(MergeActivity.this, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(ConfirmDialog dialog) {
                    dialog.dismiss();
                    FileUtils.clearDirectoryExceptZip(new File(FileUtils.getCacheDirPath(MergeActivity.this, 5)));
                    Intent intent = new Intent(MergeActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                @Override
                public void onCancel(ConfirmDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onClose(ConfirmDialog dialog) {
                }
            });

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every trip away from the screen, such as the camera or a crop screen, goes through
        // pausePlayback, so the play icon and isPlaying match on return.
        pausePlayback();
    }

    private void requestCameraPermissions() {
        // 321 is the code onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(MergeActivity.this,
                permissions,
                321);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Starts true only when results exist, so an empty grantResults array, which
                // Android returns when the request is interrupted, counts as denied; any single
                // denial also clears it.
                boolean hasGranted = grantResults.length > 0; //判断权限是否申请成功
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        hasGranted = false;
                    }
                }
                if (hasGranted) {
                    if (cameraDialog == null) {
                        cameraDialog = new CameraDialog(this);
                    }
                    cameraDialog.show();
                } else {
                    // On denial the permission_not toast goes through the handler, and a dialog
                    // opens whose confirm and cancel both open this app's settings page; close
                    // only dismisses it.
                    Message message = new Message();
                    message.what = 0;
                    message.obj = getResources().getString(R.string.permission_not);
                    handler.sendMessage(message);
                    DialogHelper.showCameraPermission(MergeActivity.this, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            // startActivity is wrapped because a device may have no activity for
                            // the settings intent, which would throw.
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(ConfirmDialog dialog) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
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

    @Override
    protected void onRestart() {
        super.onRestart();
        // Completes an export that finished in the background: exportPath is the same path
        // initPlayer stored as mediaPaths.value.
        if (pendingFinish && exportPath != null) {
            pendingFinish = false;
            openCoverActivity(exportPath);
        }

    }

    @Override
    protected void onResume() {
        // The clip list is redrawn on every resume, so changes made to ApiConfig.videoList state
        // while another screen was on top are shown.
        if (videoAdapter != null) {
            LogUtils.logDebug(className, "onResume: " + (videoAdapter != null));
            videoAdapter.notifyDataSetChanged();
        }
        super.onResume();
        long current = System.currentTimeMillis();
        // More than 86,400,000 ms (24 hours) since the last resume finishes this screen and starts
        // a fresh MergeActivity with the same mergePath.
        if (lastResumeTime != 0 && current - lastResumeTime > 1000 * 60 * 60 * 24) {
            finish();
            Intent intent = new Intent(this, MergeActivity.class);
            intent.putExtra("mergePath", mergePath);
            startActivity(intent);
        }
        lastResumeTime = current;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging pauses; the release seeks, and seekTo runs its own pause, seek and resume
        // sequence.
        pausePlayback();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The progress is in the player's time unit, because updateTime sets the bar's max to
        // totalDuration and its progress to listener values.
        long progress = seekBar.getProgress();
        seekTo(progress);
    }

    /**
     * Counts videoList entries whose sourceId is 0, and returns 0 for an empty list. labelMap size
     * is compared with this count to decide whether playback may run, and writeDraftFile saves
     * titleMap paths only for these slots.
     */
    private int countSourceClips() {
        int count = 0;
        for (int i = 0; i < ApiConfig.videoList.size(); i++) {
            if (ApiConfig.videoList.get(i).getSourceId() == 0) {
                count++;
            }
        }
        return count;
    }

    private void initPlayer() {
        // The same extra fills sourcePath and mergePath; mergePath is later passed on to child
        // screens and the text adapter.
        sourcePath = getIntent().getStringExtra("mergePath");
        if (sourcePath == null) {
            finish();
        }
        mergePath = getIntent().getStringExtra("mergePath");

        Log.d(className, "initOpengl: " + sourcePath + "  -  " + mergePath);
        if (!(new File(sourcePath).exists())) {
            Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
        } else {
            player_view_mp.setDataSource(sourcePath);
            // e() runs in both branches. Message 16 is queued only while labelMap has fewer
            // entries than source clips, so the player is paused as soon as its a() check passes.
            if (ApiConfig.labelMap.size() < countSourceClips()) {
                player_view_mp.e();
                handler.sendEmptyMessage(16);
            } else {
                player_view_mp.e();
            }

            // totalDuration is the max of the seek bar, and the listener's values are placed
            // against it.
            totalDuration = player_view_mp.a(this, sourcePath);
            player_view_mp.setProgressListener(new Function1<Long, Unit>() {
                @Override
                public Unit invoke(Long aLong) {
                    updateProgress(aLong);
                    return Unit.INSTANCE;
                }

            });

            // Effect intervals are registered after the data source is set, because they are added
            // to this same player.
            setupEffectPoints();

            // The name keeps the current millisecond count minus its first seven digits; for a
            // 13-digit count such as 1234567890123 this gives 890123.mp4, in cache path 7.
            String exportName = String.valueOf(System.currentTimeMillis()).substring(7) + ".mp4";
            exportPath = FileUtils.getCacheDirPath(this, 7) + exportName;
            //赋值PATH
            mediaPaths = new SessionRecord(sourcePath, exportPath);
        }
    }

    private void updateProgress(long progress) {
        updateTime(progress);
    }

    /**
     * Both labels and the seek bar max are set on every tick. The int casts hold up to
     * 2,147,483,647, about 24.8 days if the values are milliseconds.
     */
    private void updateTime(long progress) {
        mergeTimePart.setText(TimeFormatter.formatDuration(progress));
        mergeTimeTotal.setText(TimeFormatter.formatDuration(totalDuration));
        mergeSeek.setMax((int) totalDuration);
        mergeSeek.setProgress((int) progress);
    }

    /**
     * Runs pause, the player's a(timeMs) and resume in that order, so isPlaying becomes true;
     * message 16 then polls from 100 ms later and calls pausePlayback once the player's a() check
     * returns true.
     */
    public final void seekTo(long timeMs) {
        pausePlayback();
        player_view_mp.a(timeMs);
        resumePlayback();
        handler.sendEmptyMessageDelayed(16, 100);
    }

    private void pausePlayback() {
        // The only caller of the player's b(); the icon and isPlaying are updated with it, so
        // merge_status always toggles from the true state.
        player_view_mp.b();
        mergeStatus.setImageResource(R.drawable.ic_merge_play);
        isPlaying = false;
    }

    private void resumePlayback() {
        // The only caller of the player's d(); it mirrors pausePlayback for the pause icon and the
        // flag.
        player_view_mp.d();
        mergeStatus.setImageResource(R.drawable.ic_merge_pause);
        isPlaying = true;
    }

    private void setExportMode(boolean exporting) {
        // true hides the editing controls, shows the render overlay on black and resets the
        // progress display to 0 before any export callback arrives; false restores the controls.
        // mergeGroup is touched only when stickers exist, because initLists keeps it hidden
        // otherwise.
        if (exporting) {
            mergeBack.setVisibility(View.GONE);
            mergeTopBar.setVisibility(View.GONE);
            mergeBottomBar.setVisibility(View.GONE);
            mergeStatusGroup.setVisibility(View.GONE);
            renderGroup.setVisibility(View.VISIBLE);
            mergeExportTitle.setVisibility(View.VISIBLE);
            if (ApiConfig.stickerList.size() > 0)
                mergeGroup.setVisibility(View.GONE);
            preview_parent.setBackground(getDrawable(R.color.black));
            updateRenderBorder(0);
            renderProgress.setText("0.0%");
            animProgress = 0;

            // Posted so it runs after layout, once getMeasuredHeight has a value. The width is
            // height / 16 * 9 in integer math: a height of 1000 gives 62 * 9 = 558, not 562.
            renderGroup.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams renderParams = renderGroup.getLayoutParams();
                    renderParams.height = renderGroup.getMeasuredHeight();
                    renderParams.width = renderParams.height / 16 * 9;
                    renderGroup.setLayoutParams(renderParams);
                }
            });
        } else {
            mergeBack.setVisibility(View.VISIBLE);
            mergeTopBar.setVisibility(View.VISIBLE);
            mergeBottomBar.setVisibility(View.VISIBLE);
            mergeStatusGroup.setVisibility(View.VISIBLE);
            renderGroup.setVisibility(View.GONE);
            mergeExportTitle.setVisibility(View.GONE);
            if (ApiConfig.stickerList.size() > 0)
                mergeGroup.setVisibility(View.VISIBLE);
            preview_parent.setBackground(getDrawable(R.color.r121212));
        }
    }

    private void updateRenderBorder(int progressValue) {
        // progressValue is in tenths of a percent. Example: width 540 and value 600 give fraction
        // 0.6, a border leftMargin of 324, and a mask 216 px wide starting at 324, so the mask
        // covers the right-hand part.
        int measured = renderGroup.getMeasuredWidth();
        float animWidth = (float) progressValue / 1000;
        int positionX = (int) (measured * animWidth);
        RelativeLayout.LayoutParams borderParams = (RelativeLayout.LayoutParams) renderBorder.getLayoutParams();
        borderParams.leftMargin = positionX;
        renderBorder.setLayoutParams(borderParams);

        RelativeLayout.LayoutParams maskParams = (RelativeLayout.LayoutParams) renderMask.getLayoutParams();
        maskParams.width = measured - positionX;
        maskParams.leftMargin = positionX;
        renderMask.setLayoutParams(maskParams);
    }

    //开始编码，导出数据
    private void startExport() {
        // Builds a FilterChain from filterBeans, each entry a GlFilter from
        // FilterType.createGlFilter over that bean's start and end, then exports mediaPaths.key to
        // mediaPaths.value at 25 fps and 720x1280. An exception during setup finishes the
        // activity.
        setExportMode(true);
        try {
            FilterChain filterList = new FilterChain(this);
            for (FilterBean filter : filterBeans) {
                FilterEntry entity = new FilterEntry(filter.startTime, filter.endTime, FilterType.createGlFilter(filter, this));
                filterList.add(entity);
            }
            // This local shadows the exporter field; the field is assigned only after start()
            // returns.
            VideoExporter exporter = new VideoExporter(mediaPaths.key, mediaPaths.value);
            exportStartTime = new Date().getTime();
            exporter.setFrameRate(25);
            exporter.setResolution(720, 1280);
            exporter.setFilterChain(filterList);
            exporter.setExportListener(new VideoExporter.ExportListener() {
                @Override
                public void onProgress(double value) {
                    if (mergeExportTitle.getVisibility() == View.VISIBLE) {
                        // Remaps raw progress so the first half moves faster: 0.4 becomes 0.6, 0.5
                        // becomes 0.75, 0.8 becomes 0.9, 1.0 stays 1.0. If the export title is no
                        // longer visible, the export is cancelled through the field instead.
                        double progress = value <= 0.5 ? (value * 1.5) : ((value - 0.5) * 0.5 + 0.75);
                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    // Scaled to 0 to 1000 and truncated; a value that truncates to
                                    // 0 is skipped. Pending 32 ticks are removed before the new
                                    // post, so only one animation loop runs at a time.
                                    double progress3 = progress * 1000;
                                    double animProgress = progress3;
                                    int animInt = (int) animProgress;
                                    if (animInt > 0) {
                                        animTarget = animInt;
                                        handler.removeMessages(32);
                                        handler.sendEmptyMessage(32);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        if (MergeActivity.this.exporter != null) {
                            MergeActivity.this.exporter.cancel();
                        }
                    }
                }

                @Override
                public void onFinished() {
                    // The overlay snaps to 1000 (100.0%) with pending ticks removed; CoverActivity
                    // opens now if the activity is active, or pendingFinish defers it to
                    // onRestart. If the export title is already hidden, nothing happens.
                    if (mergeExportTitle.getVisibility() == View.VISIBLE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                handler.removeMessages(32);
                                updateRenderBorder(1000);
                                renderProgress.setText("100.0%");
                                if (AppUtils.isActive("MergeActivity", MergeActivity.this.getApplicationContext())) {
                                    String path = mediaPaths.value;
                                    openCoverActivity(path);
                                } else {
                                    pendingFinish = true;
                                }
                            }
                        });
                    }
                }

                @Override
                public void onCanceled() {
                    LogUtils.logDebug("VideoProActivity", "onCanceled()");
                }

                @Override
                public void onFailed(@NotNull Exception e) {
                    LogUtils.logDebug("VideoProActivity", "onFailed()" + e);
                    // On the UI thread the animation stops, filterBeans is emptied and the editing
                    // controls come back, so the next export rebuilds the beans from the player.
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            handler.removeMessages(32);
                            filterBeans.clear();
                            setExportMode(false);
                            sendHandlerMessage(handler, 0, "Export failed");
                        }
                    });
                }
            });
            exporter.start();
            MergeActivity.this.exporter = exporter;
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Cuts the timeline at 0 and at every start and end in ApiConfig.effectList and filterList,
     * sorts the cuts, and for each neighbouring pair gives the player one GlBaseFliter holding
     * every effect that spans the whole pair. Example: A 500-3000 and B 1000-5000 give cuts 0,
     * 500, 1000, 3000, 5000; [0,500] gets no filter, [500,1000] A, [1000,3000] A and B,
     * [3000,5000] B.
     */
    private void setupEffectPoints() {
        UniqueList<Long> points = new UniqueList<>();
        points.add(0L);
        // addAll copies references, so each bean below is the object held in ApiConfig's lists;
        // setTempPath and setPointBean change those shared entries, and one bean can sit in
        // several intervals.
        List<EffectBean> all = new ArrayList<>();
        all.addAll(ApiConfig.effectList);
        all.addAll(ApiConfig.filterList);
        for (int n = 0; n < all.size(); n++) {
            points.add(all.get(n).getStart());
            points.add(all.get(n).getEnd());
        }
        Collections.sort(points);

        for (int m = 0; m < points.size() - 1; m++) {
            ArrayList<EffectBean> effects = new ArrayList<>();
            for (int k = 0; k < all.size(); k++) {
                EffectBean effectCopy = all.get(k);
                effectCopy.setTempPath(ApiConfig.searchKeyword);
                // An effect is attached to every interval it covers, and the filter is
                // registered with the interval bounds.
                if (effectCopy.getStart() <= points.get(m) && effectCopy.getEnd() >= points.get(m + 1)) {
                    // The position string is turned into scale and offset values for the PointBean
                    // each time the effect is placed in an interval.
                    float[] size = parsePointPosition(effectCopy.getPosition());
                    effectCopy.setPointBean(new PointBean(size[0], size[1], size[2], size[3]));
                    effects.add(effectCopy);
                }
            }
            // Sorted by EffectBean's own ordering, so effect order inside a filter follows that
            // class's compareTo.
            Collections.sort(effects);
            if (effects.size() != 0) {
                GlBaseFliter filter = new GlBaseFliter(MergeActivity.this, effects);
                player_view_mp.a(points.get(m), points.get(m + 1), filter);
            }
        }

        for (FilterEntry entity : player_view_mp.getFilterList().getEntries()) {
            Log.i(className, "setEffectPoint: " + entity.getFilterType().getName() + entity.startTime + entity.endTime);
        }
    }

    /**
     * Turns each player filter entry into a FilterBean with its type, time range and effect list,
     * and appends it to filterBeans. filterBeans is not emptied first; only onFailed clears it.
     */
    private void prepareExport() {
        LinkedList<FilterEntry> filterEntryList = player_view_mp.getFilterList().getEntries();
        for (int i = 0; i < filterEntryList.size(); i++) {
            FilterEntry entry = filterEntryList.get(i);
            GlFilter glFilter = entry.filter;
            FilterBean filterBean = new FilterBean(glFilter.getType(), entry.startTime, entry.endTime);
            ArrayList<EffectBean> effectBeans = entry.filter.getEffectBeanList();

            for (int j = 0; j < effectBeans.size(); j++) {
                EffectBean effectBean = effectBeans.get(j);
                //强制开启水印
                effectBean.setOpenWatermark(true);
            }
            filterBean.setEffectBeanList(effectBeans);
            filterBeans.add(filterBean);
        }

        // Pausing comes before export, which also hides the preview controls through
        // setExportMode.
        pausePlayback();
        startExport();
    }

    private void saveDraft() {
        // Writes data.txt first so the copy includes it. The draft folder is then copied into
        // cache path 8 under its last path segment: a draftPath ending in /abc copies to that path
        // plus abc. The toast reports only the copy's result.
        writeDraftFile(false);
        String draftPath = FileUtils.getCacheDirPath(MergeActivity.this, 8);
        String name = ApiConfig.draftPath.substring(ApiConfig.draftPath.lastIndexOf("/") + 1);

        if (FileUtils.copyDirectory(ApiConfig.draftPath, draftPath + name, true, 0)) {
            sendHandlerMessage(handler, 0, getResources().getString(R.string.toast_save_draft_success));
        } else {
            sendHandlerMessage(handler, 0, getResources().getString(R.string.toast_save_draft_fail));
        }
        draftReady = true;
    }

    private void updateFontText(String text) {
        // Changes the sticker at selectedIndex, then refreshes that row on the main thread because
        // the adapter must be touched there.
        ApiConfig.stickerList.get(selectedIndex).getFont().setText(text);
        ThreadHelper.postToMain(new Runnable() {
            @Override
            public void run() {
                textAdapter.notifyItemChanged(selectedIndex);
            }
        });
    }

    private void applyTextToFilters(String text) {
        // For each player filter entry, finds the first effect whose font text equals text, sets
        // it and rebuilds the entry's GlBaseFliter from the same effect list; the break limits
        // this to one match per entry.
        LinkedList<FilterEntry> filterEntryList = player_view_mp.getFilterList().getEntries();

        for (int i = 0; i < filterEntryList.size(); i++) {
            ArrayList<EffectBean> effects = filterEntryList.get(i).filter.getEffectBeanList();
            if (effects != null) {
                for (int j = 0; j < effects.size(); j++) {
                    EffectBean effectBean = effects.get(j);
                    if (effectBean.getFont() != null) {
                        if (effectBean.getFont().getText() != null) {
                            if (effectBean.getFont().getText().equals(text)) {
                                FilterEntry entity = filterEntryList.get(i);
                                effectBean.getFont().setText(text);
                                entity.updateFilter(new GlBaseFliter(this, effects));
                                filterEntryList.set(i, entity);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {

        // Reports edit_page_show with ApiConfig.cacheDir as template_id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("template_id", ApiConfig.cacheDir);
        AppUtils.trackEvent(map, ApiConfig.cacheDir, "edit_page_show");

        this.getWindowManager().getDefaultDisplay().getWidth();

        mergeSeek.setOnSeekBarChangeListener(this);
        mergeCameraImg.setOnClickListener(this);
        cameraDialog = new CameraDialog(this);
        cameraDialog.setListener(new CameraDialog.CameraDialogListener() {
            @Override
            public void onCameraClick() {
                cameraDialog.dismiss();
                startCapture(true);
            }

            @Override
            public void onVideoClick() {
                cameraDialog.dismiss();
                startCapture(false);
            }

            @Override
            public void onCancelClick() {
                cameraDialog.dismiss();
            }
        });

        // A touch listener rather than a click: press shrinks the button to 0.8, up or cancel
        // restores it, and only ACTION_UP exports. Returning true consumes every event.
        mergeNext.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mergeNext.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mergeNext.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;

                case MotionEvent.ACTION_UP:
                    mergeNext.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    pausePlayback();
                    // Export needs titleMap at least as large as videoList. With
                    // ApiConfig.isPlaying set, data.txt is rewritten before the export starts.
                    if (ApiConfig.titleMap.size() >= ApiConfig.videoList.size()) {
                        HashMap<String, Object> map1 = new HashMap<>();
                        map1.put("template_id", ApiConfig.cacheDir);
                        AppUtils.trackEvent(map1, ApiConfig.cacheDir, "export_click");
                        if (ApiConfig.isPlaying) {
                            writeDraftFile(false);
                        }
                        prepareExport();
                    } else {
                        sendHandlerMessage(handler, 0, "Please fill in all clips to export");
                    }
                    break;
            }
            return true;
        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // initPlayer must run before initLists, since initLists passes mergePath, set in
        // initPlayer, to the text adapter.
        initPlayer();
        initLists();
    }

    private void initLists() {
        // The clip list always shows ApiConfig.videoList; the text list and mergeGroup appear only
        // when stickerList has entries, so textAdapter stays null otherwise.
        mergeVideoRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        videoAdapter = new FilesListAdapter(this, ApiConfig.videoList);
        mergeVideoRecycler.setAdapter(videoAdapter);
        videoAdapter.setListener(this);

        if (ApiConfig.stickerList.size() > 0) {
            mergeTextRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            textAdapter = new EffectTextAdapter(this, ApiConfig.stickerList, mergePath);
            mergeTextRecycler.setAdapter(textAdapter);
            textAdapter.setListener(this);
            mergeGroup.setVisibility(View.VISIBLE);
        } else {
            mergeGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Reports render_time as exportEndTime minus exportStartTime, e.g. "42000" for a 42-second
     * export, then opens CoverActivity with the file under finishPath and a fade transition.
     */
    private void openCoverActivity(String path) {
        exportEndTime = new Date().getTime();

        HashMap<String, Object> map = new HashMap<>();
        map.put("template_id", ApiConfig.cacheDir);
        map.put("time", "" + (exportEndTime - exportStartTime));
        AppUtils.trackEvent(map, ApiConfig.cacheDir, "render_time");

        // 进入到封面选择页面
        Intent intent = new Intent(this, CoverActivity.class);
        intent.putExtra("finishPath", path);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);

    }

    @Override
    public void onEffectSelected(int index, boolean isSelected) {
        // Pauses, finds the sticker in ApiConfig.effectList by identity (last match wins, 0 if
        // none), seeks to the effect's midpoint, e.g. 2000-5000 gives 3500, and prefills a
        // TextEditDialog with that effect's text.
        if (isSelected) {
            selectedIndex = index;
            pausePlayback();
            EffectBean effect = ApiConfig.stickerList.get(index);
            int matchIndex = 0;
            for (int i = 0; i < ApiConfig.effectList.size(); i++) {
                EffectBean element = ApiConfig.effectList.get(i);
                if (effect == element) {
                    matchIndex = i;
                }
            }
            seekTo((effect.getStart() + effect.getEnd()) / 2);
            TextEditDialog editTextDialog = new TextEditDialog(this);
            final int effectIndex = matchIndex;
            editTextDialog.setListener(new TextEditDialog.OnTextConfirmedListener() {
                @Override
                public void onTextConfirmed(String newText) {
                    // Confirmed text goes to the sticker, the player filters and the matched
                    // effectList entry; playback resumes only when labelMap has at least as many
                    // entries as source clips.
                    updateFontText(newText);
                    EffectBean targetEffect = ApiConfig.effectList.get(effectIndex);
                    applyTextToFilters(newText);
                    if (targetEffect != null) {
                        targetEffect.getFont().setText(newText);
                    }

                    if (ApiConfig.labelMap.size() >= countSourceClips()) {
                        resumePlayback();
                    }
                }
            });
            editTextDialog.setDefaultText(ApiConfig.effectList.get(matchIndex).getFont().getText());
        }
    }

    /**
     * Parses "x1,y1;x2,y2" in a 720x1280 frame: [0] and [1] are frame width and height divided by
     * box width and height, [2] and [3] the top-left corner as fractions. Example:
     * "100,200;460,840" gives 2.0, 2.0, about 0.139 and 0.15625. A missing pair or non-number
     * throws.
     */
    private float[] parsePointPosition(String pointStr) {
        final int BASE_WIDTH = 720;
        final int BASE_HEIGHT = 1280;
        float[] result = new float[]{0f, 0f, 0f, 0f};

        String[] pointPairs = pointStr.split(";");
        String[] startPoint = pointPairs[0].split(",");
        float startX = Float.parseFloat(startPoint[0]);
        float startY = Float.parseFloat(startPoint[1]);

        String[] endPoint = pointPairs[1].split(",");
        float endX = Float.parseFloat(endPoint[0]);
        float endY = Float.parseFloat(endPoint[1]);

        result[0] = (float) BASE_WIDTH / (endX - startX);
        result[1] = (float) BASE_HEIGHT / (endY - startY);
        result[2] = startX / BASE_WIDTH;
        result[3] = startY / BASE_HEIGHT;
        return result;
    }

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder holder) {
        // Opens ReFilesActivity for the tapped slot, passing mergePath on so that screen has the
        // merge video path.
        pausePlayback();
        LogUtils.logDebug("TAG", "onVideoClick: " + position);
        Intent intent = new Intent(MergeActivity.this, ReFilesActivity.class);
        intent.putExtra("refiles_num", position);
        intent.putExtra("videoPath", mergePath);
        startActivity(intent);
    }

    @Override
    public void onAddClick(int position) {
        pausePlayback();
        // The labelMap path picks the crop screen: a path containing .jpg, .png or .jpeg goes to
        // CropImgActivity; any other path, or no entry, goes to CropActivity. Both receive the
        // slot index and mergePath.
        String path = ApiConfig.labelMap.get(position);
        if (path != null && (path.contains(".jpg") || path.contains(".png") || path.contains(".jpeg"))) {
            Intent intent = new Intent(this, CropImgActivity.class);
            intent.putExtra("cropNum", position);
            intent.putExtra("cropImgBool", false);
            intent.putExtra("videoPath", mergePath);
            startActivity(intent);
        } else {
            Intent intent = new Intent(MergeActivity.this, CropActivity.class);
            intent.putExtra("cropNum", position);
            intent.putExtra("isOpera", 1);
            intent.putExtra("videoPath", mergePath);
            startActivity(intent);
        }
    }

    @Override
    public void onClearClick(int position, RecyclerView.ViewHolder holder) {
        pausePlayback();
        // Sets the row's views to the empty look directly on the holder, without notifying the
        // adapter.
        FilesListAdapter.FilesViewHolder videoHolder = (FilesListAdapter.FilesViewHolder) holder;
        videoHolder.clear.setVisibility(View.GONE);
        videoHolder.mask.setVisibility(View.GONE);
        videoHolder.time.setVisibility(View.GONE);
        videoHolder.mergeMask.setVisibility(View.VISIBLE);
        videoHolder.image.setImageResource(R.drawable.files_white_bg);

        // Removing the titleMap entry lowers its size, which the play, capture and export checks
        // compare with videoList.size().
        if (ApiConfig.titleMap.containsKey(position))
            ApiConfig.titleMap.remove(Integer.valueOf(position));
        if (ApiConfig.labelMap.containsKey(position))
            ApiConfig.labelMap.remove(Integer.valueOf(position));
        if (ApiConfig.descMap.containsKey(position))
            ApiConfig.descMap.remove(Integer.valueOf(position));
    }

    /**
     * Serializes template info and slot maps to JSON: selectPath from labelMap, cropPath from
     * descMap, allPath from titleMap limited to source-clip slots, setText the sticker texts by
     * index. Example: labelMap {0: "a.mp4"} gives selectPath {"0":"a.mp4"}. After a JSONException,
     * whatever was already put is still written.
     */
    private void writeDraftFile(final boolean b) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("template", ApiConfig.searchKeyword);
            jsonObject.put("templateId", ApiConfig.cacheDir);
            jsonObject.put("templateName", ApiConfig.tempDir);
            //生成默认和裁剪素材列表
            JSONObject selectJson = new JSONObject();
            for (Integer key : ApiConfig.labelMap.keySet()) {
                selectJson.put("" + key, ApiConfig.labelMap.get(key));
            }
            jsonObject.put("selectPath", selectJson);
            JSONObject cropJson = new JSONObject();
            for (Integer key : ApiConfig.descMap.keySet()) {
                cropJson.put("" + key, ApiConfig.descMap.get(key));
            }
            jsonObject.put("cropPath", cropJson);
            JSONObject videoJson = new JSONObject();
            for (Integer key : ApiConfig.titleMap.keySet()) {
                // titleMap keys index videoList directly, so each key must be a valid slot index.
                if (ApiConfig.videoList.get(key).getSourceId() == 0) {
                    videoJson.put("" + key, ApiConfig.titleMap.get(key));
                }
            }
            jsonObject.put("allPath", videoJson);
            //生成文字列表
            JSONObject textJson = new JSONObject();
            if (ApiConfig.stickerList.size() > 0) {
                for (int i = 0; i < ApiConfig.stickerList.size(); i++) {
                    textJson.put("" + i, ApiConfig.stickerList.get(i).getFont().getText());
                }
            }
            jsonObject.put("setText", textJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any existing data.txt is deleted and recreated, so the seek is to length 0 and the write
        // replaces the content; "rwd" mode syncs content writes to storage.
        String data = jsonObject.toString();
        String path = ApiConfig.draftPath + "/";
        LogUtils.logDebug("TAG", "onClick: " + path + "data.txt");

        File file = null;
        try {
            file = new File(path + "data.txt");
            if (file.exists()) {
                FileUtils.deleteRecursively(file);
            }
            //3. 创建 data.txt 文件
            file.createNewFile();
            //4. 创建 RandomAccessFile 写入流
            try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
                //5. 跳至文件末尾，追加数据
                raf.seek(file.length());
                //6. 写入数据
                raf.write(data.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With b true the method also returns to MainActivity, toasts success and resets
        // draftReady; with b false the caller does those.
        if (b) {
            Intent intent = new Intent(MergeActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            sendHandlerMessage(handler, 0, getResources().getString(R.string.toast_save_draft_success));
            draftReady = true;
        }
    }

    /**
     * A photo uses ACTION_IMAGE_CAPTURE, request 3802 and .jpg; a video uses ACTION_VIDEO_CAPTURE,
     * request 3801 and .mp4. The target file in cache path 7 is shared with the camera app through
     * FileProvider under the package's .fileprovider authority.
     */
    private void startCapture(boolean isPhoto) {
        Intent intent;
        int requestId;
        String fileExt;

        if (isPhoto) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            requestId = 3802;
            fileExt = ".jpg";
        } else {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            requestId = 3801;
            fileExt = ".mp4";
        }

        // Same time-digit scheme as the export name, with a V prefix: 1234567890123 gives
        // V890123.jpg.
        captureName = "V" + String.valueOf(System.currentTimeMillis()).substring(7) + fileExt;
        String cacheDir = FileUtils.getCacheDirPath(this, 7);
        capturePath = cacheDir + captureName;

        File mediaFile = new File(capturePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", mediaFile));
        startActivityForResult(intent, requestId);
    }

    // adds the captured file to the cached media lists and lets the media scanner pick it up
    private void registerMedia(MediaBean bean, String path) {
        // The parent folder name is the second-to-last segment: a path ending in
        // /cache/V890123.jpg gives "cache".
        String[] parts = path.split("/");
        String folderName = parts[parts.length - 2];
        // A draft reopened in a new process has no media folders cached yet: they are loaded first.
        if (ApiConfig.mediaByFolder.isEmpty()) {
            AppUtils.loadMediaFolders(getApplicationContext(), ApiConfig.mediaByFolder);
        }
        // The bean is put first in the mediaTypeLabel list and in its folder's list, so the newest
        // capture comes first; a folder not seen before gets a new one-item list.
        List<MediaBean> allMedia = ApiConfig.mediaByFolder.get(ApiConfig.mediaTypeLabel);
        allMedia.add(0, bean);
        ApiConfig.mediaByFolder.put(ApiConfig.mediaTypeLabel, allMedia);
        if (ApiConfig.mediaByFolder.containsKey(folderName)) {
            List<MediaBean> folderMedia = ApiConfig.mediaByFolder.get(folderName);
            folderMedia.add(0, bean);
            ApiConfig.mediaByFolder.put(folderName, folderMedia);
        } else {
            List<MediaBean> folderMedia = new ArrayList<>();
            folderMedia.add(bean);
            ApiConfig.mediaByFolder.put(folderName, folderMedia);
        }
        ApiConfig.mediaById.put(path, bean);
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + capturePath)));
    }
}
