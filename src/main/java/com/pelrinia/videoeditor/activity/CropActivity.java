/*
 * Lets the user choose a fixed-length time window and a horizontal crop region of one clip, then
 * renders that crop with FFmpeg and, for some modes, re-renders and merges the whole project.
 * initVideo sizes the player and a frame with the output aspect ratio after layout, fills a
 * horizontal thumbnail list, and starts a 30 ms progress loop that keeps playback looping inside
 * the chosen window. Scrolling the thumbnail list sets startMs, scrolling the outer view sets
 * scrollX, and releasing the done button turns both into source pixels and starts the crop.
 * Completion is passed back through messageHandler by code, chaining crop (80), per-clip
 * processing (81), audio (82) and opening the merge screen (83), with clipIndex and the shared
 * ApiConfig maps as the state carried between steps.
 */
package com.pelrinia.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.base.MyApplication;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.BitmapUtils;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.FFmpegUtils;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.utils.VideoFrameExtractor;
import com.pelrinia.videoeditor.utils.VideoThumbSpacingItemDecoration;
import com.pelrinia.videoeditor.view.CustomScrollView;

import adapter.CropListAdapter;
import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.thread.ThreadHelper;

import java.io.File;
import java.io.RandomAccessFile;

@ContentView(R.layout.new_activity_crop)
public class CropActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * 67 dp in pixels; getScrollOffset returns exactly minus this width when the list is at its
     * start, and onScrolled adds it back before converting to milliseconds.
     */
    private static final int thumbItemWidth = BitmapUtils.dpToPx(MyApplication.appContext, 67);
    @BindView(R.id.crop_scroll_view)
    CustomScrollView cropScroll;
    @BindView(R.id.show_video_view)
    RelativeLayout showVideoView;
    @BindView(R.id.crop_player)
    VideoView cropPlayer;
    @BindView(R.id.crop_border)
    ImageView cropBorder;
    @BindView(R.id.crop_left)
    View cropLeft;
    @BindView(R.id.crop_right)
    View cropRight;
    @BindView(R.id.crop_mask_left)
    View cropMaskLeft;
    @BindView(R.id.crop_mask_right)
    View cropMaskRight;
    @BindView(R.id.crop_seek)
    View cropSeek;
    @BindView(R.id.crop_frame)
    ImageView cropFrame;
    @BindView(R.id.crop_text)
    TextView cropText;
    @BindView(R.id.crop_showImg)
    RecyclerView cropRecyclerView;
    @BindView(R.id.crop_time)
    TextView cropTime;
    @BindView(R.id.crop_back)
    ImageButton cropBack;
    @BindView(R.id.crop_done)
    TextView cropDone;
    @BindView(R.id.crop_status)
    ImageView cropStatus;
    private String clipPath;
    /**
     * Start time picked by the thumbnail list, updated on every scroll step but applied to
     * playback only when scrolling stops.
     */
    private long seekMs;
    /**
     * Index of the clip being edited; it keys labelMap, descMap, titleMap and videoList, and names
     * the VC<n>.mp4 output.
     */
    private int cropNum;
    private String inputVideoPath;
    /**
     * Number of thumbnail steps across cropBorder, so the border's width stands for the clip's
     * whole duration.
     */
    private int thumbCount = 5;
    private CropListAdapter mAdapter;
    /**
     * Start of the playback and crop window; the window ends at startMs plus durationMs.
     */
    private long startMs;
    private long durationMs;
    /**
     * Milliseconds per pixel of cropBorder, used to turn the list's scroll offset into seekMs.
     */
    private float msPerPixel;
    private long frameStepPx;
    private VideoFrameExtractor mFrameExtactor;
    /**
     * initView clears this and onDestroy sets it again; updateProgress stops rescheduling itself
     * while it is true.
     */
    private boolean progressStopped = true;
    /**
     * Left edge of the crop in view pixels, taken from cropScroll's listener.
     */
    private int scrollX = 0;
    /**
     * Width of the crop frame in view pixels; onTouch reads this field before a local of the same
     * name shadows it.
     */
    private int cropWidth = 0;
    private int videoWidthPx = 0;
    /**
     * For a landscape, unrotated video this holds the screen width rather than the source width,
     * so crop values are divided by scaleRatio to get back to source pixels.
     */
    private int sourceWidth = 0;
    private int sourceHeight = 0;
    private double scaleRatio = 1;
    private LoadingDialog loadingDialog;
    /**
     * 0 only records the crop; 1 and 2 also re-render the clips and may merge them.
     */
    private int operaType = 0;
    /**
     * Next clip for processNextClip to handle; the handler's code 81 advances it on a worker
     * thread.
     */
    private int clipIndex = 0;
    public String mergeListPath = "";

    @Override
    @OnClick({R.id.crop_back, R.id.crop_player})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.crop_back:
                finish();
                if (operaType != 0) {
                }
                break;
            case R.id.crop_player:
                // A tap on the player toggles between play and pause.
                if(cropPlayer.isPlaying()){
                    pauseVideo();
                }else {
                    startVideo();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running FFmpeg job and the progress loop before the views go away, then
        // cancels thumbnail extraction and empties the cache directory that was given to the
        // extractor.
        FFmpegUtils.cancel();
        progressStopped = true;
        pauseVideo();
        if (mFrameExtactor != null) {
            mFrameExtactor.cancel();
        }
        File dir = new File(FileUtils.getCacheDirPath(MyApplication.appContext, 2));
        FileUtils.deleteFilesInDirectory(dir);
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1);
    }

    /**
     * 按键响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and consumes the key so the default handling does not also run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();// back button
            if(operaType != 0){
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cropPlayer.isPlaying()) {
            pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Progress tick scheduled by startVideo and by updateProgress itself.
                case 0:
                    updateProgress();
                    break;
                // A thumbnail file path; messages that arrive before the adapter exists are
                // dropped.
                case 1:
                    if (mAdapter != null) {
                        String path = (String) msg.obj;
                        mAdapter.addPath(path);
                    }
                    break;
                case 80:    // 裁剪完成
                    String cropPath = (String) msg.obj;
                    onCropFinished(cropPath);
                    break;
                // A clip has finished, and obj carries its path; the next step runs on a worker so
                // file work and FFmpeg setup stay off the main thread.
                case 81:    // 裁剪片段
                    String path = (String) msg.obj;
                    ThreadHelper.postToWorker(new Runnable() {
                        @Override
                        public void run() {
                            clipIndex += 1;
                            // A transition image is made only for an index that is still inside
                            // the list and has an entry in transitionMap.
                            if (clipIndex < ApiConfig.videoList.size() && ApiConfig.transitionMap.containsKey(clipIndex)) {
                                FFmpegUtils.makeTransitionImage(path, clipIndex);
                            }
                            processNextClip();
                        }
                    });
                    break;
                case 82:    // 合成audio
                    LogUtils.logDebug(className, "handleMessage: crop 合成 音频 ");
                    String clipPath2 = (String) msg.obj;
                    openMergeActivity(clipPath2);
                    break;
                case 83:    // 打开merge
                    // Final step: the screen closes and MergeActivity is opened with the result
                    // path, clearing activities above it if it is already on the stack.
                    loadingDialog.dismiss();
                    finish();
                    String mergePath = (String) msg.obj;
                    Intent mergeIntent = new Intent(currentActivity, MergeActivity.class);
                    mergeIntent.putExtra("mergePath", mergePath);
                    mergeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mergeIntent);
                    break;
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When the list comes to rest, playback jumps to the chosen start, the marker returns
            // to the left edge, and the window is moved to begin there.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                long seek = seekMs;
                LogUtils.logDebug("TAG", "onScrollStateChanged: " + seek);
                cropPlayer.seekTo((int) seek);
                RelativeLayout.LayoutParams seekParams = (RelativeLayout.LayoutParams) cropSeek.getLayoutParams();
                seekParams.leftMargin = 0;
                cropSeek.setLayoutParams(seekParams);
                startMs = seek;
                startVideo();
            } else {
                // Any dragging or flinging pauses playback, which also stops the progress loop.
                pauseVideo();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int offset = getScrollOffset();
            // At the head offset equals -thumbItemWidth, giving 0; otherwise, for example, offset
            // 230, thumbItemWidth 170 and 5 ms per pixel give seekMs = 5 * 400 = 2000.
            if(offset == -thumbItemWidth){  // 滑动到了头部
                seekMs = 0;
            }else {
                seekMs = (long) (msPerPixel * (thumbItemWidth + offset));
            }
        }
    };

    /**
     * Removing pending code-0 messages is what halts the progress loop.
     */
    private void pauseVideo() {
        LogUtils.logDebug(className, "pauseVideo: "+cropPlayer);
        if (cropPlayer != null) {
            cropPlayer.pause();
            cropStatus.setVisibility(View.VISIBLE);
            messageHandler.removeMessages(0);
        }
    }

    private void startVideo() {
        LogUtils.logDebug(className, "startVideo: "+cropPlayer);
        if (cropPlayer != null) {
            cropPlayer.start();
            cropStatus.setVisibility(View.GONE);
            // Sends the first tick at once; updateProgress then keeps rescheduling itself.
            messageHandler.sendEmptyMessage(0);
        }
    }

    private void updateProgress() {
        if (progressStopped) {
            messageHandler.removeMessages(0);
            return;
        }
        // Position relative to the window start, so 0 means the marker sits at the border's left
        // edge.
        double currentMs = cropPlayer.getCurrentPosition() - startMs;
        RelativeLayout.LayoutParams seekParams = (RelativeLayout.LayoutParams) cropSeek.getLayoutParams();
        // Past the end of the window: loop back to startMs, reloading and restarting the player if
        // it has stopped.
        if (currentMs >= durationMs) {
            if (!cropPlayer.isPlaying()) {
                cropPlayer.setVideoPath("file://" + clipPath);
                cropPlayer.start();
                cropPlayer.seekTo((int) startMs);
            } else {
                cropPlayer.seekTo((int) startMs);
            }
            seekParams.leftMargin = 0;
            cropSeek.setLayoutParams(seekParams);
        } else {
            // The file ended before the window did, which happens when startMs plus durationMs
            // goes past the file's length; playback restarts at startMs the same way.
            if (cropPlayer.getCurrentPosition() >= cropPlayer.getDuration()) {
                if (!cropPlayer.isPlaying()) {
                    cropPlayer.setVideoPath("file://" + clipPath);
                    cropPlayer.start();
                    cropPlayer.seekTo((int) startMs);
                } else {
                    cropPlayer.seekTo((int) startMs);
                }
                seekParams.leftMargin = 0;
                cropSeek.setLayoutParams(seekParams);
            } else {
                // The marker moves in proportion to elapsed time; with a 1000 px border, 2500 ms
                // elapsed of 5000 ms puts it at 500 px.
                seekParams.leftMargin = (int) (cropBorder.getWidth() * (currentMs / durationMs));
                cropSeek.setLayoutParams(seekParams);
            }
        }
        // Ticks every 30 ms until the loop is stopped by pauseVideo or progressStopped.
        messageHandler.sendEmptyMessageDelayed(0, 30);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // Allows the progress loop to run; onDestroy sets the flag back to stop it.
        progressStopped = false;

        loadingDialog = new LoadingDialog(this, R.style.CustomDialog, getResources().getString(R.string.load_process));
        // Cancelling the dialog sets isEditing back to true and aborts the FFmpeg job.
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void onCancel() {
                ApiConfig.isEditing = true;
                FFmpegUtils.cancel();
            }
        });

        cropScroll.setScrollViewListener(new CustomScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged2(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                scrollX = x;
            }
        });
        // The done button is handled in onTouch instead of a click listener so it can also animate
        // its press.
        cropDone.setOnTouchListener(this);
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        initVideo();
    }

    /**
     * Leaves an empty merge.txt in the draft folder, deleting any earlier one; errors are only
     * printed, and processNextClip recreates the file if it is missing.
     */
    private void createMergeList() {
        String path = ApiConfig.draftPath + "/";
        mergeListPath = path + "merge.txt";
        try {
            File mergeFile = new File(mergeListPath);
            if (!mergeFile.exists()) { // 文件不存在，新建
                mergeFile.createNewFile();
            } else {
                FileUtils.deleteRecursively(mergeFile);
                mergeFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one clip per call: it either reuses a rendered V<n>.mp4 or renders a new one, and
     * each path ends in a code-81 message that advances clipIndex and calls this again. After the
     * last clip it merges only when titleMap has an entry for every clip.
     */
    private void processNextClip() {
        if (clipIndex < ApiConfig.videoList.size()) {
            // Captured because clipIndex changes on other threads while the background job runs.
            int index = clipIndex;
            String path = ApiConfig.draftPath + "/V" + clipIndex + ".mp4";
            long durationMs = ApiConfig.videoList.get(clipIndex).getDuration();
            String clipPath;
            if (ApiConfig.titleMap.containsKey(clipIndex) && new File(path).exists()) {  // 已经存在的片段直接写入合并列表
                // A line in the FFmpeg concat list format; the \r\n keeps entries on separate
                // lines.
                String content = "file '" + path + "'\r\n";
                try {
                    File mergeFile = new File(mergeListPath);
                    if (!mergeFile.exists()) { // 文件不存在，新建
                        mergeFile.getParentFile().mkdirs();
                        mergeFile.createNewFile();
                    }
                    // Appends by seeking to the current end; "rwd" mode writes the content to the
                    // device synchronously.
                    try (RandomAccessFile randomFile = new RandomAccessFile(mergeFile, "rwd")) {
                        long fileLength = mergeFile.length();
                        randomFile.seek(fileLength);
                        randomFile.write(content.getBytes());
                    }
                } catch (Exception e) {
                    LogUtils.logError(className, "Error on write File:" + e);
                }
                Message message = new Message();
                message.what = 81;
                message.obj = path;
                messageHandler.sendMessage(message);
            } else {  // 裁剪所需长度的片段
                // Clips with source id 0 use the user's crop from descMap when that file exists,
                // otherwise the clip from labelMap; other clips use their titleMap entry.
                if (ApiConfig.videoList.get(clipIndex).getSourceId() == 0) {  // 优先使用已裁剪的片段
                    if (ApiConfig.descMap.containsKey(clipIndex) && new File(ApiConfig.descMap.get(clipIndex)).exists()) {
                        clipPath = ApiConfig.descMap.get(clipIndex);
                    } else {
                        clipPath = ApiConfig.labelMap.get(clipIndex);
                    }
                } else {
                    clipPath = ApiConfig.titleMap.get(clipIndex);
                }
                ThreadHelper.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        cropClip(clipPath, path, durationMs, index);
                    }
                });
            }
        } else {
            if (ApiConfig.titleMap.size() >= ApiConfig.videoList.size()) {
                String mergeResultPath = FileUtils.getCacheDirPath(this, 6) + "temp.mp4";
                startMerge(mergeResultPath);
            }
        }

    }

    /**
     * Horizontal scroll distance of the list, assuming all items share the first visible item's
     * width; for example, position 2, width 100 and left -30 give 230, and position 0 with left
     * equal to thumbItemWidth gives -thumbItemWidth.
     */
    private int getScrollOffset() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) cropRecyclerView.getLayoutManager());
        int postion = layoutManager.findFirstVisibleItemPosition();  // 获取第一个可见view的位置
        View firstVisiableChildView = layoutManager.findViewByPosition(postion);
        int itemWidth = firstVisiableChildView.getWidth();  // 获取view的宽度
        int itemLeft = firstVisiableChildView.getLeft();  // 获取view的左坐标
        int i = postion * itemWidth - itemLeft;
        return i;
    }

    // 初始化视频
    private void initVideo() {
        // cropNum selects the clip, isOpera sets the mode, and videoPath is reopened in
        // MergeActivity by mode 1 when no merge happens.
        cropNum = getIntent().getIntExtra("cropNum", 0);
        operaType = getIntent().getIntExtra("isOpera", 0);
        inputVideoPath = getIntent().getStringExtra("videoPath");
        clipPath = ApiConfig.labelMap.get(cropNum);
        String playPath = clipPath;
        // Only the player's path gets '?' escaped; MediaMetadataRetriever below still gets the raw
        // path.
        if(clipPath.contains("?")){
            playPath = clipPath.replace("?", "%3F");
        }
        cropPlayer.setVideoPath(playPath);
        durationMs = ApiConfig.videoList.get(cropNum).getDuration();
        double duration = AppUtils.roundTo(durationMs / 1000.0, 1, 5);
        cropTime.setText(duration+"s");
        startMs = 0;
        cropRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        cropRecyclerView.addOnScrollListener(scrollListener);

        // Posted so it runs after layout, when the measured sizes of cropFrame and cropBorder are
        // known.
        cropBorder.post(new Runnable() {
            @Override
            public void run() {
                int ivHeight = cropFrame.getMeasuredHeight();
                // Frame width follows the output aspect ratio; a 1080x1920 output with an 800 px
                // height gives 450 px.
                int width = (int) ((double) ApiConfig.outputWidth / ApiConfig.outputHeight * ivHeight);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cropFrame.getLayoutParams();
                layoutParams.width = width;
                cropFrame.setLayoutParams(layoutParams);

                cropWidth = width;

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(clipPath);
                double videoWidth = Double.parseDouble(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                double videoHeight = Double.parseDouble(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // METADATA_KEY_VIDEO_ROTATION is the rotation in degrees; 90 and 270 mean the
                // picture is shown with width and height swapped.
                int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.logDebug("TAG", "initVideo: 原视频 " + videoWidth + " x " + videoHeight+" - "+rotation);
                if (rotation == 90 || rotation == 270) {    // 旋转90度
                    sourceHeight = (int) videoWidth;
                    // These three lines swap width and height without a temporary value.
                    videoWidth = videoWidth + videoHeight;
                    videoHeight = videoWidth - videoHeight;
                    videoWidth = videoWidth - videoHeight;
                } else {
                    // A wide video is fitted to the screen width; 1920x1080 on a 1080 px screen
                    // gives ivHeight 607, scaleRatio 0.5625 and a display width of 1080.
                    if (videoWidth > videoHeight) {
                        sourceHeight = (int) videoHeight;
                        ivHeight = (int) ((videoHeight * MyApplication.screenWidth) / videoWidth);
                        width = ApiConfig.outputWidth * ivHeight / ApiConfig.outputHeight;
                        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) cropFrame.getLayoutParams();
                        layoutParams2.width = width;
                        layoutParams2.height = ivHeight;
                        cropFrame.setLayoutParams(layoutParams2);
                        cropWidth = width;
                        scaleRatio = MyApplication.screenWidth / videoWidth;
                        videoWidth = MyApplication.screenWidth;
                        videoHeight = ivHeight;
                    } else {
                        sourceHeight = (int) videoHeight;
                    }
                }
                LogUtils.logDebug("TAG", "initVideo: 原视频2 " + videoWidth + " x " + videoHeight+" - "+rotation+" - "+ivHeight);

                // From here on, widths are in display units; for the wide case sourceWidth equals
                // the screen width.
                sourceWidth = (int) videoWidth;
                // The player keeps the video's aspect ratio at ivHeight; this value also becomes
                // videoWidthPx for the crop math.
                int realVideoWidth = (int) (videoWidth / videoHeight * ivHeight);  // 转换视频宽度
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) cropPlayer.getLayoutParams();
                layoutParams1.width = realVideoWidth;
                layoutParams1.height = ivHeight;
                cropPlayer.setLayoutParams(layoutParams1);
                startVideo();

                videoWidthPx = realVideoWidth;
                // Side padding that centres the frame on screen; a 1080 px screen and a 450 px
                // frame give 315 px on each side.
                int leftWidth = (MyApplication.screenWidth - width) / 2;
                // When the video is wider than the frame, spacers of the same width are added at
                // both ends so each edge of the video can scroll under the frame; masks are sized
                // in both cases.
                if (realVideoWidth > width) {
                    LinearLayout.LayoutParams left = (LinearLayout.LayoutParams) cropLeft.getLayoutParams();
                    left.width = leftWidth;
                    cropLeft.setLayoutParams(left);
                    LinearLayout.LayoutParams right = (LinearLayout.LayoutParams) cropRight.getLayoutParams();
                    right.width = leftWidth;
                    cropRight.setLayoutParams(right);
                    LinearLayout.LayoutParams left2 = (LinearLayout.LayoutParams) cropMaskLeft.getLayoutParams();
                    left2.width = leftWidth;
                    cropMaskLeft.setLayoutParams(left2);
                    LinearLayout.LayoutParams right2 = (LinearLayout.LayoutParams) cropMaskRight.getLayoutParams();
                    right2.width = leftWidth;
                    cropMaskRight.setLayoutParams(right2);
                } else {
                    LinearLayout.LayoutParams left = (LinearLayout.LayoutParams) cropMaskLeft.getLayoutParams();
                    left.width = leftWidth;
                    cropMaskLeft.setLayoutParams(left);
                    LinearLayout.LayoutParams right = (LinearLayout.LayoutParams) cropMaskRight.getLayoutParams();
                    right.width = leftWidth;
                    cropMaskRight.setLayoutParams(right);
                }
                // Delayed so the new widths have been laid out before the scroll view moves.
                ThreadHelper.postToMainDelayed(()->{
                    cropScroll.smoothScrollBy(leftWidth, 0);
                }, 200);

                frameStepPx = cropBorder.getWidth() / thumbCount;
                // For example, 5000 ms over a 1000 px border gives 5 ms per pixel.
                msPerPixel = (durationMs * 1.0f) / (cropBorder.getWidth() * 1.0f);

                ThreadHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter = new CropListAdapter(CropActivity.this, frameStepPx);
                        cropRecyclerView.setAdapter(mAdapter);
                        long durationMs = CropActivity.this.durationMs;
                        // If the source media has a known length, thumbnails cover the whole
                        // source and not only the clip length.
                        MediaBean mediaBean = ApiConfig.mediaById.get(clipPath);
                        if (mediaBean != null) {
                            durationMs = mediaBean.getDuration();
                        }
                        // Each thumbnail covers one fifth of the clip length; a 20000 ms source
                        // with a 5000 ms clip gives 20000 / 1000 = 20 thumbnails.
                        int frameNum = (int) Math.round(durationMs / ((double) CropActivity.this.durationMs / thumbCount));
                        LogUtils.logDebug(className, "run: 图片数量 " + (durationMs / ((double) CropActivity.this.durationMs / thumbCount)) + " - " + frameNum);
                        cropRecyclerView.addItemDecoration(new VideoThumbSpacingItemDecoration(thumbItemWidth, frameNum));
                        // Frames from 0 to the source length are written to cache directory 2, and
                        // thumbnail paths come back through messageHandler.
                        mFrameExtactor = new VideoFrameExtractor(messageHandler, clipPath, FileUtils.
                                getCacheDirPath(MyApplication.appContext, 2), 0, durationMs, frameNum);
                        mFrameExtactor.start2();
                    }
                });
            }
        });
    }

    private void startMerge(String path) {
        // The result is reported back through messageHandler with code 82.
        FFmpegUtils.mergeVideos(path, mergeListPath, messageHandler, 82);
    }

    // 裁剪结束
    private void onCropFinished(String cropPath) {
        // Called on the main thread when the crop from onTouch completes; the new file is always
        // recorded in descMap for this slot.
        switch (operaType) {
            case 0:   // 裁剪完毕
                loadingDialog.dismiss();
                ApiConfig.descMap.put(cropNum, cropPath);
                finish();
                break;
            case 1:
            case 2:
                ApiConfig.descMap.put(cropNum, cropPath);
                // The slot's old clip is rendered again from the new crop, not reused.
                ApiConfig.titleMap.remove(cropNum);
                // Counts the clips with source id 0; a merge runs only when labelMap holds at
                // least that many entries.
                int videoNum = 0;
                for (int i = 0; i < ApiConfig.videoList.size(); i++) {
                    if (ApiConfig.videoList.get(i).getSourceId() == 0) {
                        videoNum++;
                    }
                }
                if (ApiConfig.labelMap.size() >= videoNum) {
                    LogUtils.logDebug("TAG", "onClick: 开始生成 ");
                    ThreadHelper.postToWorker(new Runnable() {
                        @Override
                        public void run() {
                            // 生成合并list文件
                            LogUtils.logDebug(className, "run: 进行合成 ");
                            // On a worker: rebuild the list from empty and process every clip
                            // again from index 0.
                            createMergeList();
                            clipIndex = 0;
                            processNextClip();
                        }
                    });
                } else {
                    loadingDialog.dismiss();
                    finish();
                    // Without a merge, mode 1 goes back to MergeActivity with the input video,
                    // while mode 2 only closes the screen.
                    if (operaType == 1) {
                        Intent intent = new Intent(this, MergeActivity.class);
                        intent.putExtra("mergePath", inputVideoPath);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * 视频裁剪
     */
    private void cropClip(String inputPath, String outputPath, long currentDurationMs, int index) {
        // Renders one clip to outputPath, receives the merge list path, and reports through
        // messageHandler with code 81, which moves on to the next clip.
        FFmpegUtils.processSingleVideo(inputPath, outputPath, currentDurationMs, index, mergeListPath, messageHandler, 81);
    }

    /**
     * 把裁剪后的视频，合成相应音频
     */
    private void openMergeActivity(String videoPath) {
        // With no audio tracks the audio step is skipped and code 83 is sent directly with the
        // same path.
        if (ApiConfig.audioList.size() > 0) {
            FFmpegUtils.addAudio(videoPath, messageHandler, 83);
        } else {
            Message msg = new Message();
            msg.what = 83;
            msg.obj = videoPath;
            messageHandler.sendMessage(msg);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Press feedback: the button shrinks on down and returns to full size on up or
                // cancel.
                cropDone.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                break;
            case MotionEvent.ACTION_CANCEL:
                cropDone.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
                cropDone.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                // Playback and the progress loop are stopped so startMs and scrollX stay fixed
                // while the crop is computed.
                pauseVideo();
                ThreadHelper.postToMain(()->{
                    loadingDialog.show();
                });
                ApiConfig.isEditing = false;
                // Maps the frame's view range onto source width; with videoWidthPx 1080,
                // sourceWidth 1080, scrollX 200 and frame width 341, this gives cropX 200 and
                // cropEnd 541.
                int cropX = (int) (((double) scrollX / videoWidthPx) * sourceWidth);
                int cropEnd = (int) (((double) (scrollX + cropWidth) / videoWidthPx) * sourceWidth);
                int cropWidth = cropEnd - cropX;
                LogUtils.logDebug(className, "onTouch: 裁剪区域=0 " + cropWidth + "-" + sourceWidth + "-" + sourceHeight + "-" + cropX + "-" + cropEnd);
                // Divides by scaleRatio to get source pixels; in the example, 0.5625 turns width
                // 341 into 606 and cropX 200 into 355.
                cropWidth = (int) (cropWidth / scaleRatio);
                cropX = (int) (cropX / scaleRatio);
                // Caps the width at sourceWidth; the full sourceHeight is used as the crop height.
                if (cropWidth > sourceWidth) {
                    cropWidth = sourceWidth;
                }
                LogUtils.logDebug(className, "onTouch: 裁剪区域=1 " + cropWidth + "-" + sourceWidth + "-" + sourceHeight + "-" + cropX + "-" + cropEnd);
                String cropName = "VC" + cropNum + ".mp4";
                String mergeOutPath = ApiConfig.draftPath + "/" + cropName;

                // Crops and trims the clip to [startMs, startMs + durationMs] into
                // VC<cropNum>.mp4, and completion arrives as code 80, which calls onCropFinished.
                FFmpegUtils.cropAndTrimVideo(clipPath, mergeOutPath,
                        startMs, durationMs, cropX, cropWidth, sourceHeight, messageHandler, 80);
                break;
        }
        return true;
    }
}
