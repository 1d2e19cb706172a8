/*
 * Runs the template editing screen. It loads a draft's config.json and settings.json, lays a
 * lottie template drawable over a background video in player_view_mp, lets the user fill, clear,
 * crop or capture the media slots in ApiConfig.videoList, and exports the result. Slot state lives
 * in the shared static maps ApiConfig.labelMap and descMap: playback and export need labelMap to
 * have at least as many entries as videoList, and the camera needs it to have fewer. Export runs
 * gPlayer, then startRender, then VideoExporter, while handler messages 32 to 35 move a timed
 * progress bar that waits on isFinish and ends in onRenderComplete, which opens CoverActivity.
 * Drafts are written as data.txt in ApiConfig.draftPath, and when ApiConfig.isPlaying is false the
 * draft folder is also copied into a cache folder.
 */
package com.pelrinia.videoeditor.lottie;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import com.daasuu.epf.filter.FilterType;
import com.daasuu.epf.filter.GlFilter;
import com.daasuu.epf.filter.Lottie2Fliter;
import com.daasuu.epf.filter.LottieFliter;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.activity.CoverActivity;
import com.pelrinia.videoeditor.activity.MainActivity;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.EmptyCheck;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.utils.TimeFormatter;

import app.config.ApiConfig;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.thread.ThreadHelper;
import app.session.FilterBean;
import app.session.FilterChain;
import app.session.FilterEntry;
import app.session.SessionRecord;
import app.lottie.drawable.FrameCapture;
import app.lottie.drawable.TemplateAnimDrawable;
import core.media.video.export.VideoExporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout comes from the ContentView annotation, ButterKnife fills the BindView fields, and the
 * ids listed in OnClick reach onClick; the class also takes seek bar events and slot-list
 * callbacks from VideoFilesAdapter.
 */
@ContentView(R.layout.activity_effect)
public class LMergeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, VideoFilesAdapter.OnFilesItemClickListener {


    @BindView(R.id.merge_back)
    ImageButton mergeBack;

    @BindView(R.id.merge_time_part)
    TextView mergeTimePart;
    @BindView(R.id.merge_time_total)
    TextView mergeTimeTotal;
    @BindView(R.id.merge_seekbar)
    SeekBar mergeSeek;
    @BindView(R.id.render_group)
    RelativeLayout renderGroup;
    @BindView(R.id.render_progress)
    TextView renderProgressText;
    @BindView(R.id.render_mask)
    ImageView renderMask;
    @BindView(R.id.render_border)
    View renderBorder;
    @BindView(R.id.bottom_text)
    LinearLayout mergeTextB;
    @BindView(R.id.bottom_video)
    LinearLayout mergeVideoB;
    @BindView(R.id.merge_bottom_bar)
    LinearLayout mergeBottomBar;
    @BindView(R.id.preview_parent)
    FrameLayout preview_parent;

    @BindView(R.id.merge_status)
    ImageView mergeStatus;
    @BindView(R.id.merge_status_group)
    RelativeLayout mergeStatusGroup;
    @BindView(R.id.merge_camera)
    LinearLayout mergeCamera;
    @BindView(R.id.render_text)
    TextView renderText;
    @BindView(R.id.merge_export_title)
    LinearLayout mergeExportTitle;
    @BindView(R.id.merge_btn_group)
    LinearLayout mergeGroup;
    @BindView(R.id.merge_video_recyclerview)
    RecyclerView mergeVideoRecycler;
    @BindView(R.id.merge_text_recyclerview)
    RecyclerView mergeTextRecycler;
    @BindView(R.id.merge_camera_img)
    ImageButton mergeCameraImg;
    @BindView(R.id.merge_camera_text)
    TextView mergeCameraText;
    @BindView(R.id.merge_next)
    TextView mergeNext;
    @BindView(R.id.merge_draft)
    Button mergeDraft;
    @BindView(R.id.merge_video_btn)
    TextView mergeVideoBtn;
    @BindView(R.id.merge_text_btn)
    TextView mergeTextBtn;
    @BindView(R.id.merge_top_bar)
    LinearLayout mergeTopBar;

    /**
     * The background video player that the lottie filter is attached to; pausePlayback,
     * resumePlayback, seekTo, initOpengl and onDestroy call its one-letter methods.
     */
    @BindView(R.id.player_view_mp)
    GlPlayerView player_view_mp;

    /**
     * Epoch milliseconds of the previous onResume; it stays 0 until the first resume, which makes
     * onResume skip the 24-hour check that first time.
     */
    long last_time = 0;

    /**
     * Set in initOpengl to a cache dir 7 path ending in .mp4; onRestart passes it to the cover
     * page when opening that page was deferred.
     */
    private String outputPath;
    /**
     * Built from videoPath and outputPath in initOpengl. Its item list is also cuts, and its key
     * and value go to VideoExporter, with value also going to the cover page.
     */
    private SessionRecord splitter;

    private String videoPath;
    String mergePath;

    /**
     * onActivityResult treats this request code as a recorded video and reads its duration;
     * captureImage sends the STILL code instead.
     */
    private final int RC_CAMERA_AND_LOCATION = 3801;
    private final int RC_CAMERA_AND_LOCATION_STILL = 3802;
    /**
     * Starts true and changes only in pausePlayback and resumePlayback; the merge_status tap reads
     * it to choose which of the two to call.
     */
    private boolean isPlaying = true;
    /**
     * Blocks repeated draft taps while a save is running; saveDraft or saveTemplateData(true) sets
     * it back to true.
     */
    private boolean canSaveDraft = true;
    private String photoPath,photoName;
    /**
     * On Marshmallow and later both permissions must be granted before captureImage runs; onClick
     * reads them by index 0 and 1, so their order matters.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public List<FilterBean> cuts;
    // 存放源素材剪切的信息

    private String configJson;
    /**
     * Read from the settings "duration" and given to the drawable in initLottie, then replaced by
     * the player's value in initOpengl.
     */
    private long durationMs;
    /**
     * Read from the settings "order" and passed to the drawable; in addPlayerFilter, -1 selects
     * Lottie2Fliter and any other value selects LottieFliter.
     */
    private int order;


    private TemplateAnimDrawable lottieDrawable;
    /**
     * Target width for scaling the lottie drawable: the scale is tx divided by the intrinsic
     * width, so an intrinsic width of 1080 gives 540 / 1080 = 0.5.
     */
    private float tx = 540.0f;
    private String backgroundVideoName;
    private JSONObject settings;
    /**
     * Comes from the player in initOpengl and sets both the seek bar maximum and the total time
     * label.
     */
    private long totalDuration;


    /**
     * Assigned only after start() returns; onProgress reads it to cancel the export, and onDestroy
     * cancels it.
     */
    private VideoExporter exporter;
    /**
     * Set by the exporter's onFinished. Stages 32 to 34 hand over to stage 35 once it is true, and
     * setRenderMode(false) clears it.
     */
    private boolean isFinish;
    /**
     * Bar position in tenths of a percent, from 0 to 1000. A value of 0 also means the bar has not
     * started yet, which onProgress relies on to start it only once.
     */
    private int max = 0;
    /**
     * Set when an export finishes while this activity is not active; onRestart then opens the
     * cover page and clears it.
     */
    private boolean isPagePass = false;
    /**
     * Delay in ms for each step of stage 35, computed once from the distance left; 0 means it has
     * not been computed yet.
     */
    private int flag = 0;

    /**
     * True only after setRenderMode(false). Every stage returns without rescheduling while it is
     * true, which stops the bar loop; setRenderMode(true) clears it.
     */
    private boolean rendering = false;

    /**
     * Created on the main thread, so messages run on the main looper and the stages can change
     * views directly. Message 0 shows msg.obj as a toast, 1 shows a network error toast, 16 polls
     * the player, and 32 to 35 drive the export bar.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj must be non-null here; sendHandlerMessage and the permission path put
                // the text there.
                case 0:
                    /*** 弹窗*/
                    Toast.makeText(currentActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    Toast.makeText(currentActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;

                // Sent from initOpengl while slots are still empty and after every seekTo; it
                // reposts itself every 100 ms until a() returns true.
                case 16:
                    // wait until the player reports ready, then pause it
                    if (player_view_mp.a()){
                        pausePlayback();
                    } else {
                        handler.sendEmptyMessageDelayed(16,100);
                    }
                    break;

                // 32-35: staged render progress, fast up to 60%, slower up to 90%, then crawling until the export finishes
                case 32:
                    // A stage only sees rendering as true after setRenderMode(false), so a failed
                    // export stops the chain here instead of resizing views that are now hidden.
                    if(rendering){
                        return;
                    }
                    // Stage 32 adds 2 every 13 ms, so going from 0 to 600 takes 300 steps, about
                    // 3.9 s. The label shows max / 10, so 600 shows as 60.0%.
                    if(max < 600) {
                        // Once onFinished has set isFinish, each stage hands over to 35, which runs
                        // the bar out to 1000.
                        if(isFinish){
                            handler.sendEmptyMessage(35);
                            break;
                        }
                        max = max + 2;
                        updateRenderBorder(max);
                        renderProgressText.setText(max / 10. + "%");
                        handler.sendEmptyMessageDelayed(32, 13);
                    }else{
                        handler.sendEmptyMessage(33);
                    }
                    break;

                case 33:
                    if(rendering){
                        return;
                    }
                    // Stage 33 adds 2 every 73 ms, so going from 600 to 900 takes 150 steps, about
                    // 11 s.
                    if(max < 900) {
                        if(isFinish){
                            handler.sendEmptyMessage(35);
                            break;
                        }
                        max = max + 2;
                        updateRenderBorder(max);
                        renderProgressText.setText(max / 10. + "%");
                        handler.sendEmptyMessageDelayed(33, 73);
                    }else{
                        handler.sendEmptyMessage(34);
                    }
                    break;

                case 34:
                    if(rendering){
                        return;
                    }
                    // Stage 34 adds 1 every 200 ms, so going from 900 to 998 takes 98 steps, about
                    // 19.6 s. At 998 without isFinish it keeps polling every 100 ms without
                    // moving, so the bar cannot reach 100% before the export finishes.
                    if(max < 998) {
                        if(isFinish){
                            handler.sendEmptyMessage(35);
                            break;
                        }
                        max = max + 1;
                        updateRenderBorder(max);
                        renderProgressText.setText(max / 10. + "%");
                        handler.sendEmptyMessageDelayed(34, 200);
                    }else{
                        // If isFinish is already set when the bar reaches 998, stage 35 is skipped
                        // and completion happens at once.
                        if(isFinish){
                            onRenderComplete();
                        }else {
                            handler.sendEmptyMessageDelayed(34, 100);
                        }
                    }
                    break;
                case 35:
                    if(rendering){
                        return;
                    }
                    if(max<1000){
                        if(flag == 0){
                            // flag is computed once from the distance left. At max 900 it is
                            // 2000/100*2 = 40 ms per step, which gives 50 steps, about 2 s. At 600
                            // it is 2000/400*2 = 10 ms. Integer division truncates, so at 700 it
                            // is 2000/300 = 6, times 2, which is 12 ms.
                            flag = 2000/(1000-max)*2;
                        }
                        max = max + 2;
                        updateRenderBorder(max);
                        renderProgressText.setText(max / 10. + "%");
                        handler.sendEmptyMessageDelayed(35,flag);
                    }else{
                        // The export counts as done once max reaches 1000, or passes it when steps
                        // of 2 start from an odd value.
                        onRenderComplete();
                    }
                    break;
            }
        }
    };


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        // Reports an edit_page_show event with ApiConfig.cacheDir as the template_id.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("template_id", ApiConfig.cacheDir);
        AppUtils.trackEvent(maps, ApiConfig.cacheDir, "edit_page_show");


        int width = getWindowManager().getDefaultDisplay().getWidth();

        mergeSeek.setOnSeekBarChangeListener(this);
        mergeCameraImg.setOnClickListener(this);
        // Posted so it runs after layout, when the measured height is known. The group is set to a
        // 9:16 width from its height, so 1600 gives 1600/16*9 = 900 px; integer division drops the
        // remainder, so 1610 also gives 900.
        renderGroup.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = renderGroup.getLayoutParams();
                int width = renderGroup.getMeasuredHeight();
                params.height = width;
                params.width = width / 16 * 9;
                renderGroup.setLayoutParams(params);
            }
        });

        // The listener returns true, which consumes every event, so the press-scale animation
        // takes the place of a normal click. Export starts only on ACTION_UP, and ACTION_CANCEL
        // only restores the scale.
        mergeNext.setOnTouchListener((v, event) -> {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    mergeNext.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mergeNext.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                    mergeNext.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    pausePlayback();
                    // Export needs every slot filled, meaning labelMap must have at least as many
                    // entries as videoList; otherwise a toast is shown through handler message 0.
                    if (ApiConfig.labelMap.size() >= ApiConfig.videoList.size()){
                        HashMap<String, Object> maps1 = new HashMap<>();
                        maps1.put("template_id",ApiConfig.cacheDir);
                        AppUtils.trackEvent(maps1,ApiConfig.cacheDir,"export_click");
                        gPlayer();
                    }else {
                        sendHandlerMessage(handler, 0, getResources().getString(R.string.files_choose_fail));
                    }
                    break;
            }
            return true;
        });
    }


    /**
     * Opens the system camera for a still photo. EXTRA_OUTPUT points at a content URI from the
     * app's FileProvider (authority is the package name plus .fileprovider) so the image is
     * written to photoPath, and the result comes back to onActivityResult under the STILL code.
     */
    private void captureImage() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name uses the millisecond clock from index 7 onward, so a 13-digit value ending in
        // 123456 gives V123456.jpg. photoPath and photoName are kept in fields because
        // onActivityResult needs them.
        photoName = "V"+String.valueOf(System.currentTimeMillis()).substring(7)+".jpg";
        photoPath = FileUtils.getCacheDirPath(this,7) + photoName;
        File file = new File(photoPath);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(),getPackageName() + ".fileprovider", file));
        startActivityForResult(cameraIntent, RC_CAMERA_AND_LOCATION_STILL);
    }

    /**
     * Code 321 is matched in onRequestPermissionsResult, which runs captureImage only if every
     * permission was granted.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(LMergeActivity.this, permissions, 321);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: a capture counts as done when a file exists at photoPath, so
        // a cancelled camera that left no file simply returns.
        if (requestCode == RC_CAMERA_AND_LOCATION || requestCode == RC_CAMERA_AND_LOCATION_STILL) {
            if(photoPath == null){
                return;
            }
            File file = new File(photoPath);
            Log.d("TAG", "onActivityResult: " + photoPath+" - "+file.exists());
            if(!file.exists()){
                return;
            }
            // Only video paths get the size check; an empty .mp4 is deleted so it never becomes a
            // media entry.
            if(photoPath.contains(".mp4")){
                long size = FileUtils.getTotalSize(file);
                if(size <= 0){
                    FileUtils.deleteRecursively(file);
                    return;
                }
            }
            // Runs on a worker thread: addMediaToCache updates the shared media maps, and the next
            // screen is started from that thread.
            ThreadHelper.postToWorker(new Runnable() {
                @Override
                public void run() {
                    switch (requestCode){
                        case RC_CAMERA_AND_LOCATION:
                            long duration = AppUtils.getVideoDuration(photoPath);
                            MediaBean mediaBean = new MediaBean(0,
                                    photoName,
                                    photoPath, 1, duration, 1);
                            addMediaToCache(mediaBean,photoPath);
                            break;
                        case RC_CAMERA_AND_LOCATION_STILL:
                            MediaBean mediaBean1 = new MediaBean(photoName,photoPath,1,0);
                            addMediaToCache(mediaBean1,photoPath);
                            break;
                    }
                    // Picks the first slot index with no labelMap entry. With three slots and keys
                    // 0 and 2 filled this gives 1; if every slot is filled, cont stays 0.
                    int cont = 0;
                    for(int i = 0;i<ApiConfig.videoList.size();i++){
                        Log.d(className, "run: all " + i);
                        Log.d(className, "run: all " +  ApiConfig.labelMap.containsKey(i));
                        if(!ApiConfig.labelMap.containsKey(i)){
                            Log.d(className, "run: select " + i);
                            cont = i;
                            break;
                        }
                    }
                    LogUtils.logDebug("TAG", "onVideoClick: "+cont);
                    // LReFilesActivity receives that slot as refiles_num, the same extra that
                    // onEditClick sends.
                    Intent intent = new Intent(LMergeActivity.this, LReFilesActivity.class);
                    intent.putExtra("refiles_num", cont);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void initData(@Nullable  Bundle savedInstanceState) {
        // Without config.json the method returns before any setup, so the player, the lottie
        // drawable and the adapter are never initialized.
        File file = new File(ApiConfig.draftPath+"/config.json");
        if(!file.exists()){
            Log.d(className, "parseData initData: 不存在 "+ ApiConfig.draftPath);
            return;
        }
        configJson = FileUtils.readFileToString(file);
        String content = FileUtils.readTextFile(ApiConfig.draftPath, "settings.json");
        LogUtils.logDebug(className,"initData: "+content);
        // If JSON parsing fails, the fields keep their defaults: a null background name, a
        // duration of 0, and order 0, which selects LottieFliter.
        try {
            settings = new JSONObject(content);
            backgroundVideoName = settings.getString("backgroundVideo");
            durationMs = settings.getLong("duration");
            order = settings.getInt("order");
            LogUtils.logDebug(className,"initOpengl: " + backgroundVideoName);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // The order matters: initOpengl sets the duration on lottieDrawable and passes it to the
        // player filter, so initLottie must build it first.
        initLottie();
        initOpengl();
        setAdapter();
    }


    /**
     * The horizontal slot strip uses ApiConfig.videoList directly, and onResume calls
     * notifyDataSetChanged so edits made on other screens show up. mergeGroup starts hidden.
     */
    private void setAdapter(){
        mergeVideoRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        adapter = new VideoFilesAdapter(this, ApiConfig.videoList);
        mergeVideoRecycler.setAdapter(adapter);
        adapter.setListener(this);
        mergeGroup.setVisibility(View.GONE);
    }


    private void initLottie() {
        String lottiePath = ApiConfig.draftPath;
        // Skipped when config.json was empty, which leaves lottieDrawable null.
        if(!EmptyCheck.isStringEmpty(configJson)){
            //lottie层初始化
            Log.d(className, "initLottie: "+player_view_mp);
            Log.d(className, "initLottie: "+lottiePath);
            Log.d(className, "initLottie: "+configJson);
            // Builds the drawable from the template JSON together with draftPath, attaches it to
            // the player view, and starts its animation.
            lottieDrawable = TemplateAnimDrawable.fromJson(lottiePath,configJson);
            lottieDrawable.attachTo(player_view_mp);
            lottieDrawable.setDuration(durationMs);
            lottieDrawable.setOrder(order);
            lottieDrawable.playAnimation();
            lottieDrawable.setActive(true);

            // The scale fits the template's intrinsic width to tx.
            int wid = lottieDrawable.getIntrinsicWidth();
            float size = tx/wid;
            lottieDrawable.setScale(size);
        }
        // A new thread captures a frame of the drawable and saveHeadPicture stores it as the
        // draft's HeadPicture.jpg.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap map = null;
                try {
                    map = FrameCapture.capture(lottieDrawable);
                    saveHeadPicture(map);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void initOpengl(){
        // Both paths point at the background video named in settings.json, inside draftPath.
        videoPath = ApiConfig.draftPath + "/" + backgroundVideoName;
        mergePath = ApiConfig.draftPath + "/" + backgroundVideoName;
        File file = new File(videoPath);
        // If the video is missing, a toast is shown and the method returns, so totalDuration stays
        // 0 and splitter and cuts stay null.
        if(!file.exists()){
            Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
            return;
        } else {
            player_view_mp.setDataSource(videoPath);
            LogUtils.logDebug(className, "initOpengl: "+ApiConfig.labelMap.size() + " - "+ countSourceClips());
            // When labelMap has fewer entries than the source clips (videoList entries with
            // sourceId 0), message 16 is also queued so playback stops once ready; e() is called
            // in both branches.
            if (ApiConfig.labelMap.size() < countSourceClips()){
                player_view_mp.e();
                handler.sendEmptyMessage(16);
            } else {
                player_view_mp.e();
            }
            // The value returned here becomes totalDuration and replaces the settings duration on
            // the drawable, so the drawable and the seek bar use the same length.
            totalDuration = player_view_mp.a(this, videoPath);
            lottieDrawable.setDuration(totalDuration);
            // Progress arrives as a Kotlin lambda that must return Unit; the Number is narrowed to
            // long and only refreshes the time labels and the seek bar.
            player_view_mp.setProgressListener(progress -> {
                onExportProgress(((Number) progress).longValue());
                return Unit.INSTANCE;
            });
            addPlayerFilter();
            String date = String.valueOf(System.currentTimeMillis()).substring(7);
            // The output name is the clock from index 7 onward plus .mp4, in cache dir 7, the same
            // scheme captureImage uses for photos.
            outputPath = FileUtils.getCacheDirPath(this, 7)+ date + ".mp4";
            splitter = new SessionRecord(videoPath, outputPath);
            // cuts is the SessionRecord's own list, so anything added to cuts is part of what
            // startRender exports.
            cuts = splitter.getItems();
        }
    }


    /**
     * Handles the back, tab, play/pause, camera and draft taps; merge_camera_img is also
     * registered in initView, and both routes end up here.
     */
    @OnClick({R.id.merge_back, R.id.merge_video_btn, R.id.merge_text_btn, R.id.merge_status, R.id.merge_camera, R.id.merge_draft,R.id.merge_camera_img })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.merge_back:
                // Back is ignored while the export overlay is showing.
                if(mergeExportTitle.getVisibility() == View.VISIBLE){
                    return;
                }
                pausePlayback();
                DialogHelper.showDiscardConfirm(this, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onClose(ConfirmDialog dialog) { }

                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        FileUtils.clearDirectoryExceptZip(new File(FileUtils.getCacheDirPath(LMergeActivity.this, 5)));
                        Intent intent = new Intent(LMergeActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.merge_status:
                // Playback can be toggled only when every slot is filled; isPlaying decides
                // whether to pause or resume.
                if (ApiConfig.labelMap.size() >= ApiConfig.videoList.size()){
                    if (isPlaying){
                        pausePlayback();
                    }else {
                        resumePlayback();
                    }
                }else {
                    sendHandlerMessage(handler, 0, getResources().getString(R.string.files_choose_fail));
                }
                break;

            case R.id.merge_video_btn:
                // Shows the video panel and hides the text panel, then swaps the text colors and
                // icons. setBounds is needed because setCompoundDrawables does not size the
                // drawables itself.
                if (mergeVideoB.getVisibility() == View.GONE){
                    mergeVideoB.setVisibility(View.VISIBLE);
                    mergeTextB.setVisibility(View.GONE);
                    mergeVideoBtn.setTextColor(getResources().getColor(R.color.deffffff));
                    mergeTextBtn.setTextColor(getResources().getColor(R.color.r4dffffff));
                    Drawable videoSelect = getResources().getDrawable(R.mipmap.merge_video_select);
                    videoSelect.setBounds(0,0,videoSelect.getMinimumWidth(),videoSelect.getMinimumHeight());
                    mergeVideoBtn.setCompoundDrawables(videoSelect,null,null,null);
                    Drawable textNot = getResources().getDrawable(R.mipmap.merge_text_not);
                    textNot.setBounds(0,0,textNot.getMinimumWidth(),textNot.getMinimumHeight());
                    mergeTextBtn.setCompoundDrawables(textNot,null,null,null);
                }
                break;

            case R.id.merge_text_btn:
                // Mirror of the video tab, this time selecting the text panel.
                if (mergeTextB.getVisibility() == View.GONE){
                    mergeTextB.setVisibility(View.VISIBLE);
                    mergeVideoB.setVisibility(View.GONE);
                    mergeVideoBtn.setTextColor(getResources().getColor(R.color.r4dffffff));
                    mergeTextBtn.setTextColor(getResources().getColor(R.color.deffffff));
                    Drawable videoNot = getResources().getDrawable(R.mipmap.merge_video_not);
                    videoNot.setBounds(0,0,videoNot.getMinimumWidth(),videoNot.getMinimumHeight());
                    mergeVideoBtn.setCompoundDrawables(videoNot,null,null,null);
                    Drawable textSelect = getResources().getDrawable(R.mipmap.merge_text_select);
                    textSelect.setBounds(0,0,textSelect.getMinimumWidth(),textSelect.getMinimumHeight());
                    mergeTextBtn.setCompoundDrawables(textSelect,null,null,null);
                }
                break;

            case R.id.merge_camera_img:
            case R.id.merge_camera:
                // The camera adds media to an empty slot, so it is refused once every slot is
                // filled.
                if(ApiConfig.labelMap.size() >= ApiConfig.videoList.size()){
                    sendHandlerMessage(handler, 0, getResources().getString(R.string.merge_camera_not));
                    return;
                }
                // Runtime permissions exist only from Marshmallow on; earlier versions grant them
                // at install, so captureImage runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int cameraPhotoPermission = ContextCompat.checkSelfPermission(getApplicationContext(), permissions[0]);
                    int recordAudioPermission = ContextCompat.checkSelfPermission(getApplicationContext(), permissions[1]);
                    if (cameraPhotoPermission == PackageManager.PERMISSION_GRANTED
                            && recordAudioPermission == PackageManager.PERMISSION_GRANTED
                    ) {
                        captureImage();
                    } else {
                        requestCameraPermission();
                    }
                } else {
                    captureImage();
                }
                break;
            case R.id.merge_draft:
                // canSaveDraft blocks a second tap until the save finishes.
                if(!canSaveDraft){
                    return;
                }
                canSaveDraft = false;
                pausePlayback();
                // With ApiConfig.isPlaying set, only data.txt is written before returning to
                // MainActivity; otherwise saveDraft writes data.txt and copies the whole draft
                // folder.
                if (ApiConfig.isPlaying) {
                    saveTemplateData(true);
                } else {
                    saveDraft();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler below stops pending polls and bar stages from touching views after
        // destruction, and cancelling the exporter stops its progress callbacks.
        if(player_view_mp!=null){
            player_view_mp.c();
        }
        if(exporter!=null){
            exporter.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Closes any dialog still held in DialogHelper.currentDialog and clears the reference.
        if(DialogHelper.currentDialog!=null){
            DialogHelper.currentDialog.dismiss();
            DialogHelper.currentDialog = null;
        }
        if(lottieDrawable !=null){
            lottieDrawable.release();
        }
        setResult(Activity.RESULT_OK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed: outside an export it asks about discarding, like merge_back
        // does, and during an export it does nothing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(mergeExportTitle.getVisibility() != View.VISIBLE){
                DialogHelper.showDiscardConfirm(this, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onClose(ConfirmDialog dialog) { }

                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        FileUtils.clearDirectoryExceptZip(new File(FileUtils.getCacheDirPath(LMergeActivity.this, 5)));
                        Intent intent = new Intent(LMergeActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground, including when the camera or
        // a slot editor opens.
        pausePlayback();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles code 321 from requestCameraPermission. Below Marshmallow nothing happens, since
        // requests are only made on the Marshmallow branch. Any denied result shows a toast and a
        // dialog.
        if (requestCode == 321) {
            // An empty grantResults, as when the request is interrupted, counts as not granted.
            boolean isPass = grantResults.length > 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isPass = false;
                    }
                }

                if (isPass) {
                    captureImage();
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = getResources().getString(R.string.permission_not);
                    handler.sendMessage(msg);
                    DialogHelper.showCameraPermission(LMergeActivity.this, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onClose(ConfirmDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            // Confirm and cancel both open this app's system settings page;
                            // startActivity failures are caught so the dialog still closes.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",getPackageName(), null);
                            intent.setData(uri);
                            try{
                                startActivity(intent);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(ConfirmDialog dialog) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",getPackageName(), null);
                            intent.setData(uri);
                            try{
                                startActivity(intent);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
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
        // isPagePass means the export finished while this screen was not active, so the cover page
        // is opened now with outputPath.
        if(isPagePass){
            isPagePass = false;
            if(outputPath!=null){
                openCoverPage(outputPath);
            }
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the slot list first, because other screens change ApiConfig.labelMap.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        super.onResume();
        long currTime = System.currentTimeMillis();
        if (last_time != 0) {
            // If more than 24 h (86,400,000 ms) have passed since the last resume, this screen
            // finishes and a new one starts with mergePath as an extra.
            if ((currTime - last_time) > 24 * 3600 * 1000) {
                finish();
                Intent intent = new Intent(LMergeActivity.this, LMergeActivity.class);
                intent.putExtra("mergePath", mergePath);
                startActivity(intent);
            }
        }
        last_time = currTime;
    }

    /**
     * Pairs b() with the play icon and sets isPlaying to false; resumePlayback is its counterpart,
     * using d() and the pause icon.
     */
    private void pausePlayback() {
        player_view_mp.b();
        mergeStatus.setImageResource(R.drawable.ic_merge_play);
        isPlaying = false;
    }

    private void resumePlayback() {
        player_view_mp.d();
        mergeStatus.setImageResource(R.drawable.ic_merge_pause);
        isPlaying = true;
    }

    /**
     * Counts videoList entries whose sourceId is 0, so ids [0, 2, 0] give 2; initOpengl compares
     * this count with labelMap to decide whether to stop playback at the start.
     */
    private int countSourceClips() {
        int sourceCount = 0;
        for (int i = 0; i < ApiConfig.videoList.size(); i++) {
            if (ApiConfig.videoList.get(i).getSourceId() == 0) {
                sourceCount += 1;
            }
        }
        return sourceCount;
    }

    /**
     * Called with each player progress value. The seek maximum is set before the progress so the
     * thumb is placed against the right range; both values are cast to int.
     */
    private void updateTimeLabels(long currentTime) {
        mergeTimePart.setText(TimeFormatter.formatDuration(currentTime));
        mergeTimeTotal.setText(TimeFormatter.formatDuration(totalDuration));
        mergeSeek.setMax((int) totalDuration);
        mergeSeek.setProgress((int) currentTime);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback pauses while the thumb is dragged; onProgressChanged is empty, so only the
        // release in onStopTrackingTouch seeks.
        pausePlayback();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekTo(seekBar.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Pauses, calls a(msec) and resumes, then queues message 16, which polls every 100 ms and
     * pauses once a() returns true, so a seek ends up paused.
     */
    public final void seekTo(long msec) {
        pausePlayback();
        player_view_mp.a(msec);
        resumePlayback();
        handler.sendEmptyMessageDelayed(16,100);
    }

    /**
     * Writes the template identity and the slot maps to data.txt in draftPath: template,
     * templateId, templateName and templateImg come from ApiConfig, selectPath from labelMap and
     * cropPath from descMap. Integer slot keys become strings, as in {"0": ..., "2": ...}, and a
     * JSONException keeps whatever keys were added so far.
     */
    private void saveTemplateData(boolean result){
        JSONObject object = new JSONObject();
        try {
            object.put("template",ApiConfig.searchKeyword);
            object.put("templateId", ApiConfig.cacheDir);
            object.put("templateName", ApiConfig.tempDir);
            object.put("templateImg", ApiConfig.outputDir);
            JSONObject object1 = new JSONObject();
            for(Integer i: ApiConfig.labelMap.keySet()){
                object1.put(i+"",ApiConfig.labelMap.get(i));
            }
            object.put("selectPath",object1);
            JSONObject object2 = new JSONObject();
            for(Integer i: ApiConfig.descMap.keySet()){
                object2.put(i+"",ApiConfig.descMap.get(i));
            }
            object.put("cropPath",object2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        String path = ApiConfig.draftPath+ "/";
        try {
            // The old file is deleted and recreated, so length() is 0 and the seek starts at the
            // beginning, leaving the file with only this JSON. In rwd mode each write reaches
            // storage synchronously.
            File filter = new File(path+"data.txt");
            if(filter.exists()){
                FileUtils.deleteRecursively(filter);
            }
            filter.createNewFile();
            try (RandomAccessFile raf = new RandomAccessFile(filter, "rwd")) {
                raf.seek(filter.length());
                raf.write(data.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // result true means the caller wants to leave: it returns to MainActivity, shows a toast
        // and resets canSaveDraft. With false, saveDraft does that reset itself.
        if(result){
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            sendHandlerMessage(handler, 0, getResources().getString(R.string.toast_save_draft_success));
            canSaveDraft =true;
        }
    }

    /**
     * Created in setAdapter and null until initData reaches it, which is why onResume checks it.
     */
    private VideoFilesAdapter adapter;
    /**
     * Opens the slot replacement screen for this index.
     */
    @Override
    public void onEditClick(int position, RecyclerView.ViewHolder clipHolder) {
        pausePlayback();
        LogUtils.logDebug("TAG", "onVideoClick: "+position);
        Intent intent = new Intent(this, LReFilesActivity.class);
        intent.putExtra("refiles_num", position);
        startActivity(intent);
    }

    /**
     * Resets the tapped row to its empty look and removes the slot from labelMap and descMap. With
     * a slot missing, play and export are refused and the camera is allowed again.
     */
    @Override
    public void onClearClick(int position, RecyclerView.ViewHolder clipHolder) {
        pausePlayback();
        // The cast relies on the adapter handing over its FilesViewHolder.
        VideoFilesAdapter.FilesViewHolder holder = (VideoFilesAdapter.FilesViewHolder) clipHolder;
        holder.clear.setVisibility(View.GONE);
        holder.mask.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);
        holder.mergeMask.setVisibility(View.VISIBLE);
        holder.thumbnail.setImageResource(R.drawable.files_white_bg);
        ApiConfig.labelMap.remove(position);
        ApiConfig.descMap.remove(position);
    }

    /**
     * Opens LCropImgActivity for the slot, with cropNum set to the slot and isFinish set to 1.
     */
    @Override
    public void onItemClick(int position) {
        pausePlayback();
        Intent intent = new Intent(this, LCropImgActivity.class);
        intent.putExtra("cropNum",position);
        intent.putExtra("isFinish",1);
        startActivity(intent);
    }

    private void addPlayerFilter(){
        // Both filter kinds wrap the same lottieDrawable; the order from settings.json chooses
        // between them.
        if(order == -1){
            player_view_mp.a(0, 600000, new Lottie2Fliter(currentActivity, lottieDrawable));
        }else{
            player_view_mp.a(0, 600000, new LottieFliter(currentActivity, lottieDrawable));
        }
    }

    /**
     * Copies each entry of the player's filter list into cuts as a FilterBean with its type and
     * its start and end times, so one lottie filter becomes one bean. It then pauses playback and
     * starts the export.
     */
    private void gPlayer() {
        LinkedList<FilterEntry> filter = player_view_mp.getFilterList().getEntries();
        // cuts came from splitter.getItems(), which startRender iterates to build the export
        // chain.
        for(int i=0;i<filter.size();i++){
            FilterEntry entry = filter.get(i);
            GlFilter filter1 = entry.filter;
            FilterBean bean = new FilterBean(filter1.getType(), entry.startTime, entry.endTime);
            cuts.add(bean);
        }
        pausePlayback();
        startRender();
    }

    /**
     * Player progress only refreshes the time labels; the export bar is driven separately by the
     * handler stages.
     */
    private void onExportProgress(long currentTime) {
        updateTimeLabels(currentTime);
    }


    private void startRender(){
        // setRenderMode(true) must come first, because onProgress cancels the export whenever
        // mergeExportTitle is not visible.
        setRenderMode(true);
        try{
            FilterChain filters = new FilterChain(this);
            // The current template drawable stays inactive during the export and is only made
            // active again in onFailed.
            TemplateAnimDrawable.getCurrent().setActive(false);
            // Each FilterBean becomes a GlFilter in a new FilterChain, covering its start and end
            // times; the export runs at 25 fps and 720x1280.
            for(FilterBean bean : splitter.getItems()){
                GlFilter orgfilter = FilterType.createGlFilter(bean, this);
                filters.add(new FilterEntry(bean.startTime, bean.endTime,orgfilter));
            }
            // The local exporter hides the field. The field is set only after start() returns, so
            // a progress callback that arrives earlier finds the field null.
            VideoExporter exporter = new VideoExporter(splitter.key, splitter.value);
            exportStartTime = new Date().getTime();
            exporter.setFrameRate(25);
            exporter.setResolution(720,1280);
            exporter.setFilterChain(filters);
            exporter.setExportListener(new VideoExporter.ExportListener() {
                @Override
                public void onProgress(double progress) {
                    // Once the overlay is hidden, the next progress callback cancels the running
                    // export.
                    if(mergeExportTitle.getVisibility() != View.VISIBLE){
                        if(LMergeActivity.this.exporter != null){
                            LMergeActivity.this.exporter.cancel();
                        }
                        return;
                    }
                    runOnUiThread(()->{
                        try {
                            // Progress is scaled to 0–1000, and the first positive value while max
                            // is still 0 starts stage 32: 0.0004 gives 0 and does nothing, while
                            // 0.002 gives 2 and starts the bar. After that the bar is timed and
                            // does not follow progress.
                            int animInt = (int) (progress * 1000);
                            if (animInt > 0) {
                                LogUtils.logDebug(className, "run: 动画 " + animInt);
                                if (max == 0) {
                                    handler.sendEmptyMessage(32);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                }

                @Override
                public void onFinished() {
                    // Only sets the flag; the handler stage that sees isFinish completes the bar
                    // and calls onRenderComplete.
                    isFinish = true;
                }

                @Override
                public void onCanceled() {
                    LogUtils.logDebug("VideoProActivity", "onCanceled()");
                }

                @Override
                public void onFailed(@NotNull Exception exception) {
                    LogUtils.logDebug("VideoProActivity", "onFailed()" + exception);
                    // On failure cuts is emptied, the drawable is made active again and edit mode
                    // is restored; setRenderMode(false) also stops the bar loop.
                    runOnUiThread(() -> {
                        cuts.clear();
                        TemplateAnimDrawable.getCurrent().setActive(true);
                        setRenderMode(false);
                        sendHandlerMessage(handler, 0, "Export failed");
                    });
                }
            });
            exporter.start();
            LMergeActivity.this.exporter = exporter;

        }catch (Exception e){
            // Any exception while setting up the export closes this screen.
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Set when the exporter is built; openCoverPage reports the end time minus this value as
     * render_time.
     */
    private long exportStartTime = 0;
    private long exportEndTime = 0;
    /**
     * Acts only while the export overlay is visible. It snaps the bar to 100%, then opens the
     * cover page right away if AppUtils reports LMergeActivity as active, or leaves it to
     * onRestart through isPagePass.
     */
    private void onRenderComplete(){
        if(mergeExportTitle.getVisibility() == View.VISIBLE){
            updateRenderBorder(1000);
            renderProgressText.setText("100.0%");
            if(AppUtils.isActive("LMergeActivity", getApplicationContext())){
                openCoverPage(splitter.value);
            }else{
                isPagePass = true;
            }
        }
    }
    /**
     * Logs the elapsed export time as a string, so a start of 1000 and an end of 31000 gives
     * "30000", then opens CoverActivity with finishPath and a fade transition.
     */
    private void openCoverPage(String path){
        exportEndTime = new Date().getTime();
        HashMap<String, Object> map = new HashMap<>();
        map.put("template_id",ApiConfig.cacheDir);
        map.put("time",""+(exportEndTime-exportStartTime));
        AppUtils.trackEvent(map,ApiConfig.cacheDir,"render_time");
        Intent intent = new Intent(currentActivity, CoverActivity.class);
        intent.putExtra("finishPath",path);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in,R.anim.anim_fade_out);
    }

    /**
     * true hides the editing controls, shows the progress overlay at 0.0% on black, and clears
     * rendering so the stages can run. false resets max, isFinish and flag so the next export
     * starts a fresh bar, sets rendering to stop pending stages, and restores the editing views.
     */
    private void setRenderMode(boolean on){
        if(on){
            mergeBack.setVisibility(View.GONE);
            mergeTopBar.setVisibility(View.GONE);
            mergeBottomBar.setVisibility(View.GONE);
            mergeStatusGroup.setVisibility(View.GONE);
            renderGroup.setVisibility(View.VISIBLE);
            mergeExportTitle.setVisibility(View.VISIBLE);
            preview_parent.setBackground(getDrawable(R.color.black));
            updateRenderBorder(0);
            renderProgressText.setText("0.0%");
            rendering = false;
        }else{
            max = 0;
            isFinish = false;
            flag = 0;
            rendering = true;
            mergeBack.setVisibility(View.VISIBLE);
            mergeTopBar.setVisibility(View.VISIBLE);
            mergeBottomBar.setVisibility(View.VISIBLE);
            mergeStatusGroup.setVisibility(View.VISIBLE);
            renderGroup.setVisibility(View.GONE);
            mergeExportTitle.setVisibility(View.GONE);
            preview_parent.setBackground(getDrawable(R.color.r121212));
        }
    }

    /**
     * Maps progress 0–1000 onto the overlay width: with a width of 900 and progress 500,
     * translation is 450, the border moves to x 450 and the mask covers the right 450 px. It uses
     * the measured width, so layout must already have happened.
     */
    private void updateRenderBorder(int progress){
        int width = renderGroup.getMeasuredWidth();
        int translation = (int) (width * (progress/1000f));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) renderBorder.getLayoutParams();
        params.leftMargin = translation;
        renderBorder.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) renderMask.getLayoutParams();
        params1.width = width - translation;
        params1.leftMargin = translation;
        renderMask.setLayoutParams(params1);
    }

    private void addMediaToCache(MediaBean bean,String path){
        String[] dirs = path.split("/");
        // The folder key is the parent directory name, so .../Camera/V1.jpg gives Camera.
        String path1 = dirs[dirs.length-2];
        // The media folders are loaded first when none are cached (a draft reopened in a new
        // process), so a list is stored under mediaTypeLabel. The new item goes to the front
        // of that list and of its folder's list; a folder not seen yet gets a new one-item list.
        if(ApiConfig.mediaByFolder.size() <= 0){
            AppUtils.loadMediaFolders(getApplicationContext(), ApiConfig.mediaByFolder);
        }
        List<MediaBean> lists1 = ApiConfig.mediaByFolder.get(ApiConfig.mediaTypeLabel);
        lists1.add(0,bean);
        ApiConfig.mediaByFolder.put(ApiConfig.mediaTypeLabel,lists1);

        if (ApiConfig.mediaByFolder.containsKey(path1)) {
            List<MediaBean> lists = ApiConfig.mediaByFolder.get(path1);
            lists.add(0,bean);
            ApiConfig.mediaByFolder.put(path1, lists);

        } else {
            List<MediaBean> lists = new ArrayList<>();
            lists.add(bean);
            ApiConfig.mediaByFolder.put(path1, lists);
        }
        // The item is also indexed by its full path in mediaById; the scan broadcast uses the
        // photoPath field, which both callers pass in as path.
        ApiConfig.mediaById.put(path,bean);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + photoPath)));
    }

    /**
     * Writes data.txt, then copies the draft folder into cache dir 8 under the last segment of
     * draftPath, so .../drafts/abc is copied to dir 8 plus abc. The copy result chooses the toast,
     * and canSaveDraft is reset either way.
     */
    private void saveDraft() {
        saveTemplateData(false);
        String destinationPath = FileUtils.getCacheDirPath(this, 8);
        String folderName = ApiConfig.draftPath.substring(ApiConfig.draftPath.lastIndexOf("/") + 1);
        if (FileUtils.copyDirectory(ApiConfig.draftPath, destinationPath + folderName, true, 0)) {
            sendHandlerMessage(handler, 0, getResources().getString(R.string.toast_save_draft_success));
        } else {
            sendHandlerMessage(handler, 0, getResources().getString(R.string.toast_save_draft_fail));
        }
        canSaveDraft = true;
    }

    /**
     * Called on the thread started in initLottie. It replaces HeadPicture.jpg with the frame
     * encoded as PNG, for which the quality value 90 is ignored; write errors are logged and not
     * rethrown.
     */
    private void saveHeadPicture(Bitmap bmp) throws IOException {
        File file = new File(ApiConfig.draftPath+"/HeadPicture.jpg");
        if (file.exists()) file.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bmp.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtils.logDebug("file_save = ", "file_save_fail    FileNotFoundException !!!!!!");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logDebug("file_save = ", "file_save_fail    IOException !!!!!!");
        }
    }
}
