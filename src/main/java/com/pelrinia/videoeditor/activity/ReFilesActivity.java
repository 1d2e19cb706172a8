/*
 * Lets the user pick a photo or video from device media to replace clip number refilesNum of a
 * multi-clip edit, then rebuilds the merged video and opens MergeActivity. initData loads media
 * folders on a worker thread and fills the spinner and grid on the main thread. The spinner and
 * the photo/video buttons filter ApiConfig.mediaByFolder into mediaList, which backs the grid.
 * Import sends a video to CropActivity and converts a photo with FFmpegUtils. The Handler then
 * chains the work through codes 80 to 83: clip done, next clip, merge done, final open. State is
 * shared through static ApiConfig maps keyed by clip index and through the merge.txt list file.
 */
package com.pelrinia.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.base.MyApplication;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.FFmpegUtils;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.utils.ToastUtils;
import com.pelrinia.videoeditor.view.GridSpaceDecoration;

import adapter.ReFilesGridAdapter;
import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.thread.ThreadHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;

@ContentView(R.layout.new_activity_refiles)
public class ReFilesActivity extends BaseActivity
    implements AdapterView.OnItemSelectedListener, ReFilesGridAdapter.ReFilesItemClickListener {
  @BindView(R.id.refiles_back)
  ImageButton refilesBack;
  @BindView(R.id.refiles_spinner)
  NiceSpinner refilesSpinner;
  @BindView(R.id.refiles_video)
  Button refilesVideo;
  @BindView(R.id.refiles_photo)
  Button refilesPhoto;
  @BindView(R.id.refiles_grid)
  RecyclerView refilesGrid;
  @BindView(R.id.refiles_import)
  TextView refilesImport;
  /**
   * Compared against MediaBean.getType(): 1 lists videos and 0 lists photos, so the screen starts
   * on videos.
   */
  private int mediaType = 1;
  /**
   * Key into ApiConfig.mediaByFolder; the default label is also always the first spinner entry.
   */
  private String selectedFolder = ApiConfig.mediaTypeLabel;
  private ReFilesGridAdapter mediaAdapter;
  private LoadingDialog progressDialog;
  /**
   * Index of the clip being replaced, read from the "refiles_num" extra with a default of 0; it
   * keys titleMap, descMap, labelMap and videoList.
   */
  private int refilesNum = 0;
  private List<String> folderNames = new ArrayList<>();
  private List<MediaBean> mediaList = new ArrayList<>();
  /**
   * Index of the clip that the setupBindings chain is working on; onClipMerged resets it to 0 and
   * each code-81 message advances it.
   */
  private int currentIndex = 0;
  private String sourceVideoPath;
  /**
   * Grid selection, where an empty string means nothing is chosen; it is static, so initData
   * clears it for each new screen.
   */
  public static String selectedPath = "";
  /**
   * Concat list file that setupBindings appends to, set and emptied by registerEventBus.
   */
  public String mergeListPath = "";

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request code 1 is the CropActivity launch; the three map entries for this clip are removed
    // whatever resultCode comes back.
    if (requestCode == 1) {
      //            更新视频列表
      ApiConfig.titleMap.remove(refilesNum);
      ApiConfig.descMap.remove(refilesNum);
      ApiConfig.labelMap.remove(refilesNum);
    }
  }

  @OnClick({R.id.refiles_back, R.id.refiles_photo, R.id.refiles_video})
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.refiles_back:
        closeActivity(true);
        break;
      case R.id.refiles_photo:
        // Filtering reruns only on a real switch of type, so tapping the active button does
        // nothing.
        if (mediaType != 0) {
          refilesPhoto.setTextColor(getResources().getColor(R.color.white));
          refilesVideo.setTextColor(getResources().getColor(R.color.r99ffffff));
          mediaType = 0;
          List<MediaBean> list = ApiConfig.mediaByFolder.get(selectedFolder);
          mediaList.clear();
          if (list != null) {
            for (MediaBean bean : list) {
              if (bean.getType() == mediaType) {
                mediaList.add(bean);
              }
            }
          }
          mediaAdapter.notifyDataSetChanged();
        }
        break;
      case R.id.refiles_video:
        if (mediaType != 1) {
          refilesVideo.setTextColor(getResources().getColor(R.color.white));
          refilesPhoto.setTextColor(getResources().getColor(R.color.r99ffffff));
          mediaType = 1;
          List<MediaBean> list = ApiConfig.mediaByFolder.get(selectedFolder);
          mediaList.clear();
          if (list != null) {
            for (MediaBean bean : list) {
              if (bean.getType() == mediaType) {
                mediaList.add(bean);
              }
            }
          }
          mediaAdapter.notifyDataSetChanged();
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onDestroy() {
    FFmpegUtils.cancel();
    // progressDialog is created in initView, and FFmpegUtils.cancel stops any running job before
    // the activity goes.
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    super.onDestroy();
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Spinner positions match folderNames because that same list was given to attachDataSource.
    selectedFolder = folderNames.get(position);
    List<MediaBean> list = ApiConfig.mediaByFolder.get(selectedFolder);
    mediaList.clear();
    if (list != null) {
      for (MediaBean bean : list) {
        if (bean.getType() == mediaType) {
          mediaList.add(bean);
        }
      }
    }
    mediaAdapter.notifyDataSetChanged();
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {}

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back clears this clip's labelMap entry and finishes, then still passes the key on to super.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      closeActivity(true);
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Handles one clip per call, and the chain continues through message 81. A clip with a titleMap
   * entry whose V<index>.mp4 already exists is appended straight to the list. Otherwise its source
   * is processed in the background: for sourceId 0, the descMap path if that file exists, else the
   * labelMap path; for any other sourceId, the titleMap path. Past the last clip, merging starts
   * only when titleMap has an entry for every clip, e.g. 3 clips need titleMap.size() >= 3.
   */
  private void setupBindings() {
    if (currentIndex < ApiConfig.videoList.size()) {
      final int index = currentIndex;
      String transitionName = ApiConfig.draftPath + "/V" + index + ".mp4";
      final long duration = ApiConfig.videoList.get(index).getDuration();
      if (ApiConfig.titleMap.containsKey(index) && new File(transitionName).exists()) {
        // One line in ffmpeg concat-list syntax, `file '<path>'`, ended with CRLF.
        String str = "file '" + transitionName + "'\r\n";
        try {
          File f = new File(mergeListPath);
          if (!f.exists()) {
            f.getParentFile().mkdirs();
            f.createNewFile();
          }
          // The write seeks to the current length, so each call appends; mode "rwd" writes the
          // content through to storage on every write.
          try (RandomAccessFile raf = new RandomAccessFile(f, "rwd")) {
            raf.seek(f.length());
            raf.write(str.getBytes());
          }
        } catch (Exception e) {
          LogUtils.logError(className, "Error on write File:" + e);
        }
        // The existing clip counts as finished at once, so code 81 is sent directly and the chain
        // moves on.
        Message message = new Message();
        message.what = 81;
        message.obj = transitionName;
        handler.sendMessage(message);
      } else {
        final String sourcePath =
            ApiConfig.videoList.get(index).getSourceId() == 0
                ? (ApiConfig.descMap.containsKey(index) && new File(ApiConfig.descMap.get(index)).exists()
                    ? ApiConfig.descMap.get(index)
                    : ApiConfig.labelMap.get(index))
                : ApiConfig.titleMap.get(index);
        final String outputPath = transitionName;
        ThreadHelper.runInBackground(
            new Runnable() {
              @Override
              public void run() {
                FFmpegUtils.processSingleVideo(
                    sourcePath, outputPath, duration, index, mergeListPath, handler, 81);
              }
            });
      }
    } else if (ApiConfig.titleMap.size() >= ApiConfig.videoList.size()) {
      // Output goes to temp.mp4 in cache dir 6, and completion arrives as code 82.
      FFmpegUtils.mergeVideos(FileUtils.getCacheDirPath(this, 6) + "temp.mp4", mergeListPath, handler, 82);
    }
  }

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 80:
          {
            String outputPath = (String) msg.obj;
            onClipMerged(outputPath);
            break;
          }
        case 81:
          {
            final String transitionName = (String) msg.obj;
            // The next step moves to a worker so that file checks and FFmpeg calls stay off the
            // main thread. If the new index has a transitionMap entry, makeTransitionImage is
            // called with the previous clip's output before that clip is processed.
            ThreadHelper.postToWorker(
                new Runnable() {
                  @Override
                  public void run() {
                    currentIndex++;
                    if (currentIndex < ApiConfig.videoList.size()
                        && ApiConfig.transitionMap.containsKey(currentIndex)) {
                      FFmpegUtils.makeTransitionImage(transitionName, currentIndex);
                    }
                    setupBindings();
                  }
                });
            break;
          }
        case 82:
          {
            final String tempPath = (String) msg.obj;
            openMergeActivity(tempPath);
            break;
          }
        case 83:
          {
            // finish comes before startActivity, and CLEAR_TOP reuses an existing MergeActivity in
            // the task if there is one.
            progressDialog.dismiss();
            finish();
            String videoName = (String) msg.obj;
            Intent it = new Intent(currentActivity, MergeActivity.class);
            it.putExtra("mergePath", videoName);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            break;
          }
      }
    }
  };

  /**
   * Records the new clip's output for refilesNum in both descMap and titleMap, then counts the
   * clips with sourceId 0. If labelMap holds at least that many entries, the whole video is
   * rebuilt from clip 0. Otherwise MergeActivity opens directly on the original videoPath.
   * Example: with 4 clips of which 2 have sourceId 0, a labelMap of size 2 starts the rebuild,
   * while size 1 skips it.
   */
  private void onClipMerged(String sourcePath) {
    ApiConfig.descMap.put(refilesNum, sourcePath);
    ApiConfig.titleMap.put(refilesNum, sourcePath);
    int tSize = 0;
    for (int i = 0; i < ApiConfig.videoList.size(); i++) {
      if (ApiConfig.videoList.get(i).getSourceId() == 0) {
        tSize++;
      }
    }
    if (ApiConfig.labelMap.size() >= tSize) {
//            当待编辑的视频数量同缓存的数量相同时，进行视频合成操作
      ThreadHelper.postToWorker(
          new Runnable() {
            @Override
            public void run() {
              LogUtils.logDebug(className, "run: 进行合成 " );
              // Must come before setupBindings, since it sets mergeListPath and empties the list
              // file that the chain appends to.
              registerEventBus();
              currentIndex = 0;
              setupBindings();
            }
          });
    } else {
      progressDialog.dismiss();
      finish();
      Intent it = new Intent(this, MergeActivity.class);
      it.putExtra("mergePath", sourceVideoPath);
      it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(it);
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void initView() {
    HashMap<String, Object> m = new HashMap<>();
    m.put("template_id", ApiConfig.cacheDir);
    AppUtils.trackEvent(m, ApiConfig.cacheDir, "material_select_replace_show");
    // Both extras come from the launching intent; sourceVideoPath is passed on to CropActivity and
    // MergeActivity.
    refilesNum = getIntent().getIntExtra("refiles_num", 0);
    sourceVideoPath = getIntent().getStringExtra("videoPath");
    progressDialog = new LoadingDialog(this, R.style.CustomDialog, getResources().getString(R.string.load_process));
    progressDialog.setCancelListener(
        new LoadingDialog.CancelListener() {
          @Override
          public void onCancel() {
            // Cancel removes this clip's title and desc entries but leaves its labelMap selection
            // in place.
            ApiConfig.titleMap.remove(refilesNum);
            ApiConfig.descMap.remove(refilesNum);
            FFmpegUtils.cancel();
            progressDialog.dismiss();
          }
        });
    refilesSpinner.setOnItemSelectedListener(this);
    refilesImport.setOnTouchListener(
        (v, event) -> {
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              refilesImport.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
              break;
            case MotionEvent.ACTION_CANCEL:
              refilesImport.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
              break;
            case MotionEvent.ACTION_UP:
              refilesImport.animate().scaleX(1f).scaleY(1f).setDuration(100).start();

              if (selectedPath.isEmpty()) {
                ToastUtils.showToast(getResources().getString(R.string.refiles_not_data));
                break;
              }
              File f = new File(selectedPath);
              if (f.exists()) {
                HashMap<String, Object> m1 = new HashMap<>();
                m1.put("template_id", ApiConfig.cacheDir);
                AppUtils.trackEvent(m1, ApiConfig.cacheDir, "material_select_secondCut_show");
                // The chosen path is looked up in mediaById to find out whether it is a photo or a
                // video.
                MediaBean bean = ApiConfig.mediaById.get(selectedPath);
                if (bean.getType() == 1) {
//                                        如果文件是视频，进入二次剪辑页面
                  ApiConfig.labelMap.put(refilesNum, selectedPath);
                  Intent it = new Intent(this, CropActivity.class);
                  it.putExtra("cropNum", refilesNum);
                  it.putExtra("isOpera", 2);
                  it.putExtra("videoPath", sourceVideoPath);
                  startActivityForResult(it, 1);
                } else {
//                                        如果文件是图片，显示进度条并将其处理成视频片段
                  ApiConfig.labelMap.put(refilesNum, selectedPath);
                  progressDialog.show();
                  String videoListName = ApiConfig.draftPath + "/merge.txt";
                  // The photo becomes a clip as long as the one it replaces, written to
                  // V<refilesNum>.mp4, and the reply comes back as code 80.
                  String videoOutPutName = ApiConfig.draftPath + "/V" + refilesNum + ".mp4";
                  long duration = ApiConfig.videoList.get(refilesNum).getDuration();
                  FFmpegUtils.processSingleVideo(
                      selectedPath, videoOutPutName, duration, refilesNum, videoListName, handler, 80);
                }
              } else {
                ToastUtils.showToast(getResources().getString(R.string.load_crop_fail));
              }
              break;
          }
          return true;
        });
  }

  private void registerEventBus() {
    // Sets mergeListPath to merge.txt in the draft folder and recreates it empty, so the appends
    // that follow start from a fresh list.
    String dir = ApiConfig.draftPath + "/";
    mergeListPath = dir + "merge.txt";
    try {
      File f = new File(mergeListPath);
      if (f.exists()) {
        FileUtils.deleteRecursively(f);
      }
      f.createNewFile(); // 创建文件
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    LogUtils.logDebug(className,"initDate: 这是第"+refilesNum+"个视频");
    // Clears a selection left behind in the static field by an earlier screen.
    selectedPath = "";
    ThreadHelper.postToWorker(
        new Runnable() {
          @Override
          public void run() {
            folderNames.clear();
            // Folders are scanned only when the shared map is empty, so later screens reuse the
            // cached result.
            if (ApiConfig.mediaByFolder.size() <= 0) {
              AppUtils.loadMediaFolders(MyApplication.appContext, ApiConfig.mediaByFolder);
            }
            // The default label is added first, and the loop skips that same key so it is not
            // listed twice.
            folderNames.add(ApiConfig.mediaTypeLabel);
            for (Map.Entry<String, List<MediaBean>> entry : ApiConfig.mediaByFolder.entrySet()) {
              if (!entry.getKey().equals(ApiConfig.mediaTypeLabel)) {
                folderNames.add(entry.getKey());
              }
            }
            //通知主线程
            ThreadHelper.postToMain(
                new Runnable() {
                  @Override
                  public void run() {
                    // Touches views and the adapter, so it is posted to the main thread.
                    mediaList.clear();
                    refilesSpinner.attachDataSource(folderNames);
                    refilesSpinner.setTextColor(getResources().getColor(R.color.white));
                    List<MediaBean> list = ApiConfig.mediaByFolder.get(selectedFolder);
                    if (list != null) {
                      for (MediaBean bean : list) {
                        if (bean.getType() == mediaType) {
                          mediaList.add(bean);
                        }
                      }
                    }

                    if (mediaList != null) {
                      // Three columns share the width minus 48, which equals four of the 12-unit
                      // gaps given to GridSpaceDecoration; a 1080-wide display gives (1080 - 48) /
                      // 3 = 344.
                      int itemSize = (getWindowManager().getDefaultDisplay().getWidth() - 48) / 3;
                      mediaAdapter = new ReFilesGridAdapter(ReFilesActivity.this, mediaList, itemSize);
                      mediaAdapter.setListener(ReFilesActivity.this);
                      refilesGrid.setItemAnimator(null);
                      refilesGrid.setLayoutManager(new GridLayoutManager(currentActivity, 3));
                      refilesGrid.addItemDecoration(new GridSpaceDecoration(3, 12, true));
                      refilesGrid.setAdapter(mediaAdapter);
                    }
                  }
                });
          }
        });
  }

  private void closeActivity(boolean deleteLabel) {
    // With true, this clip's pending selection in labelMap is dropped before leaving.
    if (deleteLabel) {
      ApiConfig.labelMap.remove(refilesNum);
    }
    finish();
  }

  @Override
  public void onItemClick(ReFilesGridAdapter.ReFilesGridViewHolder holder, final int position) {
    MediaBean bean = mediaList.get(position);
    // Photos can always be selected. A video must be strictly longer than the clip it replaces:
    // against a 5000 clip, a 4000 or 5000 video shows the toast and a 6000 one is accepted.
    if (bean.getType() == 0) {
      selectedPath = bean.getPath();
      holder.sign.setVisibility(View.VISIBLE);
      // The tapped item's sign is shown, then every item is rebound.
      mediaAdapter.notifyDataSetChanged();
    } else {
      if (bean.getDuration() > ApiConfig.videoList.get(refilesNum).getDuration()) {
        selectedPath = bean.getPath();
        holder.sign.setVisibility(View.VISIBLE);
        mediaAdapter.notifyDataSetChanged();
      } else {
        ToastUtils.showToast(getResources().getString(R.string.files_video_less));
      }
    }
  }

  private void openMergeActivity(String videoPath) {
    // With audio tracks present, addAudio posts 83 when it finishes; otherwise 83 is sent at once
    // with the same path.
    if (ApiConfig.audioList.size() > 0) {
      FFmpegUtils.addAudio(videoPath, handler, 83);
    } else {
      Message message = new Message();
      message.what = 83;
      message.obj = videoPath;
      handler.sendMessage(message);
    }
  }
}
