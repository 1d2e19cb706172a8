package com.pelrinia.videoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.ToastUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import app.broadcast.DataUpdateReceiver;
import app.config.ApiConfig;
import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;
import app.thread.ThreadHelper;

/**
 * The exported video (extra "finishPath"): plays it in a loop, saves it to the public album folder,
 * posts it as a work of the current template, shares it, and goes back to Main.
 */
@ContentView(R.layout.activity_cover)
public class CoverActivity extends BaseActivity {

    VideoView coverVideo;
    ImageButton coverBack;
    TextView coverUpload;
    LinearLayout coverUi;
    TextView coverLocal;
    LinearLayout coverPostGroup;
    LinearLayout coverShareGroup;
    ImageView coverPlay;
    ImageView coverShareQQ;
    ImageView coverShareWX;
    ImageView coverShareWB;

    LoadingDialog loadingDialog;
    private String finishPath;
    private boolean uploading;

    @Override
    public void initView() {
        finishPath = getIntent().getStringExtra("finishPath");
        loadingDialog = new LoadingDialog(this, R.style.CustomDialog, null);
        coverVideo.setOnPreparedListener(mp -> mp.setLooping(true));
        // A tap on the video pauses or resumes it; the play icon shows while it is paused.
        coverVideo.setOnTouchListener((v, event) -> {
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                if (coverVideo.isPlaying()) {
                    pauseVideo();
                } else {
                    playVideo();
                }
            }
            return true;
        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        if (finishPath != null) {
            coverVideo.setVideoPath(finishPath);
            playVideo();
        }
    }

    private void playVideo() {
        coverVideo.start();
        coverPlay.setVisibility(View.GONE);
    }

    private void pauseVideo() {
        coverVideo.pause();
        coverPlay.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover_back:
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.cover_local:
                ThreadHelper.postToWorker(new SaveCallback(this));
                break;
            case R.id.cover_ui:
                postWork();
                break;
            case R.id.cover_share_qq:
                share("com.tencent.mobileqq");
                break;
            case R.id.cover_share_wx:
                share("com.tencent.mm");
                break;
            case R.id.cover_share_wb:
                share("com.sina.weibo");
                break;
            case R.id.cover_share_other:
                share(null);
                break;
        }
    }

    /**
     * Copies the video into the public album folder (unless it is already there) and lets the media
     * scanner list it. Runs on a worker thread; the loading dialog is shown by the caller.
     */
    static void access$5700(CoverActivity activity, String dir, String filepath, String inPath) {
        ThreadHelper.postToWorker(() -> {
            boolean saved;
            try {
                if (!new File(filepath).getCanonicalPath().equals(new File(inPath).getCanonicalPath())) {
                    new File(dir).mkdirs();
                    copy(new File(inPath), new File(filepath));
                }
                MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{filepath}, null, null);
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
                saved = false;
            }
            final boolean ok = saved;
            ThreadHelper.postToMain(() -> {
                activity.loadingDialog.dismiss();
                ToastUtils.showToast(activity.getString(ok ? R.string.cover_saved : R.string.cover_save_fail));
            });
        });
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Posts the video as a work of the current template: a work the server already has (found by
     * the file's hashes) is not sent again. Then the template's use is counted and Mine reloads.
     */
    private void postWork() {
        if (uploading || finishPath == null) {
            return;
        }
        uploading = true;
        loadingDialog.show();
        ThreadHelper.postToWorker(() -> {
            File video = new File(finishPath);
            String[] hashes;
            try {
                hashes = hashes(video);
            } catch (Exception e) {
                onPostFailed();
                return;
            }
            ApiClient.findOpus(ApiConfig.cacheDir, hashes[0], hashes[1], hashes[2], new ApiClient.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    if (isKnownWork(result)) {
                        onPosted();
                    } else {
                        upload(video);
                    }
                }

                @Override
                public void onFailure2(Exception e) {
                    upload(video);
                }
            });
        });
    }

    private static boolean isKnownWork(String result) {
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            return data != null && data.has("id");
        } catch (Exception e) {
            return false;
        }
    }

    private void upload(File video) {
        ApiClient.uploadOpus(video, makeCover(), ApiConfig.cacheDir, ApiConfig.tempDir, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                ApiClient.submitUse(ApiConfig.cacheDir, null);
                onPosted();
            }

            @Override
            public void onFailure2(Exception e) {
                onPostFailed();
            }
        });
    }

    /** First frame of the video as the work's cover, in the post temp folder; null if none. */
    private File makeCover() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(finishPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            String path = FileUtils.saveBitmap(frame, FileUtils.getCacheDirPath(this, FileUtils.STORE_SAVE_POST_TEMP), "cover.jpg");
            return path.isEmpty() ? null : new File(path);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void onPosted() {
        ThreadHelper.postToMain(() -> {
            loadingDialog.dismiss();
            coverPostGroup.setVisibility(View.GONE);
            ToastUtils.showToast(getString(R.string.cover_posted));
            sendBroadcast(new Intent(DataUpdateReceiver.PERSONAL_UPDATE_ACTION));
        });
    }

    private void onPostFailed() {
        ThreadHelper.postToMain(() -> {
            uploading = false;
            loadingDialog.dismiss();
            ToastUtils.showToast(getString(R.string.cover_post_fail));
        });
    }

    private static String[] hashes(File file) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
                sha1.update(buffer, 0, n);
                sha256.update(buffer, 0, n);
            }
        }
        return new String[]{hex(md5.digest()), hex(sha1.digest()), hex(sha256.digest())};
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Shares the video file with one app, or through the system chooser when pkg is null. */
    private void share(String pkg) {
        if (finishPath == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", new File(finishPath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_video_text));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (pkg != null) {
            intent.setPackage(pkg);
        } else {
            intent = Intent.createChooser(intent, getString(R.string.share_title));
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(getString(R.string.not_app));
        }
    }

    /** Save step 1, on a worker thread: works out where the video goes, then asks on the main thread. */
    static class SaveCallback implements Runnable {
        final CoverActivity this$0;

        SaveCallback(CoverActivity activity) {
            this.this$0 = activity;
        }

        @Override
        public void run() {
            String inPath = this$0.finishPath;
            if (inPath == null || !new File(inPath).exists()) {
                ThreadHelper.postToMain(() -> ToastUtils.showToast(this$0.getString(R.string.cover_save_fail)));
                return;
            }
            String dir = FileUtils.getCacheDirPath(this$0, FileUtils.STORE_SAVE_PUBLIC);
            String filepath = dir + new File(inPath).getName();
            ThreadHelper.postToMain(new ConfirmTask(this, dir, filepath, inPath));
        }

        /** Save step 2, on the main thread: the confirm dialog; CoverConfirmListener saves on confirm. */
        static class ConfirmTask implements Runnable {
            final SaveCallback this$1;
            private final String dir;
            private final String filepath;
            private final String inPath;

            ConfirmTask(SaveCallback saveCallback, String dir, String filepath, String inPath) {
                this.this$1 = saveCallback;
                this.dir = dir;
                this.filepath = filepath;
                this.inPath = inPath;
            }

            @Override
            public void run() {
                CoverActivity activity = this$1.this$0;
                new ConfirmDialog(activity, R.layout.new_dialog_finish)
                        .setContentText(activity.getString(R.string.cover_save_confirm))
                        .setOkText(activity.getString(R.string.cover_save))
                        .setCancelText(activity.getString(R.string.dlg_cancel))
                        .setListener(new CoverConfirmListener(this, dir, filepath, inPath))
                        .show();
            }
        }
    }
}
