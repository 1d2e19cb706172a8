/*
 * Shows a template's preview video with its like and share counts, and starts the editing flow
 * from that template. initData reads the template from the intent and stores its id, name and
 * cover image in ApiConfig fields. It then plays a cached copy of the video, or downloads it
 * through ActivityStack and plays it when the download completes. Likes, shares and deletes of the
 * user's own work go through ApiClient, and most actions also report an event through
 * AppUtils.trackEvent. Share intents are started with request codes 32 to 35, and onActivityResult
 * maps those codes back to logShare. The create button checks storage permission first, then calls
 * startEditing, which sets up a draft directory and opens one of two file pickers.
 */
package com.pelrinia.videoeditor.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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

import app.broadcast.DataUpdateReceiver;
import app.config.ApiConfig;
import app.dialog.ActionSheet;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.dialog.LoadingDialog;
import app.dialog.DeletePopup;
import app.dialog.ShareDialog;
import app.thread.ThreadHelper;

import app.download.ActivityStack;
import app.download.DownloadCallback;
import app.download.DownloadConfig;
import app.download.DownloadException;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.request.DownloadTask;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.fragment_preview)
public class PreviewActivity extends BaseActivity {

    /**
     * Shown while the preview video downloads; cancelling it finishes the activity.
     */
    private LoadingDialog loadingDialog;
    private ShareDialog shareChannelDialog;
    private ActionSheet shareMenu;
    private DeletePopup menuDialog;
    /**
     * Has no message and is shown while a delete request is in flight.
     */
    private LoadingDialog exportDialog;

    @BindView(R.id.preview_name)
    TextView previewTitle;
    @BindView(R.id.preview_back)
    ImageButton previewBack;
    @BindView(R.id.preview_video)
    VideoView previewPlayer;
    @BindView(R.id.preview_img)
    ImageView previewBG;
    @BindView(R.id.preview_status)
    ImageView previewStatus;

    @BindView(R.id.preview_love_img)
    ImageView previewLoveImg;
    @BindView(R.id.preview_share_img)
    ImageView previewShareImg;
    @BindView(R.id.preview_love_text)
    TextView previewLoveText;
    @BindView(R.id.preview_share_text)
    TextView previewShareText;
    @BindView(R.id.preview_group)
    LinearLayout previewGroup;
    @BindView(R.id.preview_btn)
    TextView previewBtn;
    @BindView(R.id.preview_del)
    ImageView previewDel;
    @BindView(R.id.preview_mask)
    ImageView previewMask;

    /**
     * Fed every touch on the video view, so taps and double taps on the player are handled by
     * PreviewGestureListener.
     */
    private GestureDetector gestureDetector;
    /**
     * The local like state and the counts. likeCount and shareCount are first filled by
     * loadDetail. playCount goes up once when the download completes and once for each completed
     * loop.
     */
    private boolean liked = false;
    private int likeCount = 0, shareCount = 0, playCount = 0;
    private String videoDir, videoFileName;
    /**
     * Becomes true only once a video path has been set and playback started; taps and onResume do
     * nothing to playback before then.
     */
    private boolean videoReady = false;
    private long downloadStartTime = 0, downloadEndTime = 0;
    /**
     * Non-null while the like animation runs. The like button ignores clicks until onAnimationEnd
     * clears it.
     */
    private AnimatorSet loveAnimator;

    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0] as read and
     * grantResults[1] as write.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String videoUrl;
    private String shareUrl;
    private String shareText;
    private String dynamicUrl;
    private String previewVideoUrl;
    private String localVideoPath;
    private String templateName;
    /**
     * Set only when the intent carries "mineId". It marks the template as the user's own work: its
     * value replaces the template id in server calls, and the delete button is shown.
     */
    private String mineId;
    private TemplateBean template;

    /**
     * Handles messages on the main looper. With what 0 it toasts the text in obj, and with what 1
     * it toasts the network error string. Other values are ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int index = message.what;
            switch (index) {
                case 0:
                    Toast.makeText(currentActivity, message.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(currentActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    /**
     * Adds the slide-down exit transition to every finish, including back, the loading-dialog
     * cancel and the back key.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bottom_silent,R.anim.bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request codes are the ones shareToApp passes to startActivityForResult. A share is
        // logged whenever one of them returns, whatever the result code.
        switch (requestCode){
            case 32:
                logShare("QQ");
                break;
            case 33:
                logShare("WX");
                break;
            case 34:
                logShare("WB");
                break;
            case 35:
                logShare("SYSTEM");
                break;
            default:
                break;
        }
    }

    @Override
    @OnClick({R.id.preview_love_img, R.id.preview_share_img, R.id.preview_back, R.id.preview_del})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_del:
                pauseVideo();
                menuDialog.showPopup();
                break;
            case R.id.preview_back:
                finish();
                break;
            case R.id.preview_love_img:
                // The like button acts only when no like animation is running. Unliking changes
                // only the local icon and count, while liking also reports an event and calls
                // sendLike.
                if (loveAnimator == null) {
                    if (liked) {
                        animateLike();
                        liked = false;
                        likeCount--;
                        previewLoveText.setText(String.valueOf(likeCount));
                    } else {
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("template_id", ApiConfig.cacheDir);
                        AppUtils.trackEvent(param, ApiConfig.cacheDir, "template_detailpage_like");
                        animateLike();
                        liked = true;
                        likeCount++;
                        previewLoveText.setText(String.valueOf(likeCount));
                        sendLike();
                    }
                }
                break;
            case R.id.preview_share_img:
                pauseVideo();
                shareMenu.show();
                break;
        }
    }

    /**
     * Cancels downloads, dismisses the dialog held in DialogHelper.currentDialog and cancels the
     * current API call before the base teardown. This stops callbacks from touching this activity
     * after it is gone.
     */
    @Override
    protected void onDestroy() {
        ActivityStack.cancelAll();
        Dialog dialog = DialogHelper.currentDialog;

        if (dialog != null) {
            dialog.dismiss();
            DialogHelper.currentDialog = null;
        }
        ApiClient.cancelActiveCall();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the overridden finish so the exit animation plays. HOME only pauses
        // the video, and both keys are consumed.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }else if(event.getKeyCode() == KeyEvent.KEYCODE_HOME){
            pauseVideo();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 321 is the code requestStoragePermission uses, and runtime permissions exist only from
        // API 23 (M).
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Editing starts only if both entries were granted. Any denial, or a result with fewer
            // than two entries, shows the dialog that leads to the app's settings page.
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startEditing();
            } else {
                DialogHelper.showStoragePermission(this, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        Intent i = new Intent();
                        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        // The settings intent may not resolve on every device, so a failure is
                        // only printed and the dialog still closes.
                        try {
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onClose(ConfirmDialog dialog) {

                    }
                });
            }
        }
    }

    /**
     * Calls downloadVideo again with the directory and file name set in initData, but only when
     * the loading dialog is showing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            downloadVideo(videoUrl, videoDir, videoFileName);
        }
    }

    /**
     * Resumes playback on return only once a video path is set, and resumeVideo does nothing if
     * the video is already playing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoReady) {
            resumeVideo();
        }
    }

    /**
     * Dismisses both loading dialogs when the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (exportDialog != null && exportDialog.isShowing()) {
            exportDialog.dismiss();
        }
    }

    /**
     * Prepares a new edit session from the current template and opens the file picker. It is
     * reached from the create button, either directly or after the permission grant.
     */
    private void startEditing() {
        AppUtils.resetEditSession();
        // The template's slots, which the pickers list before its package is fetched.
        ApiConfig.videoList.addAll(template.getFastHolder());

        // The play total is reported only if the video completed at least once, counting the
        // download completion.
        if (playCount > 0) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("template_id", ApiConfig.cacheDir);
            param.put("num", playCount + "");
            AppUtils.trackEvent(param, ApiConfig.cacheDir, "template_detailpage_play");
        }

        AppUtils.setEditMode(1);
        HashMap<String, Object> param = new HashMap<>();
        param.put("template_id", ApiConfig.cacheDir);
        AppUtils.trackEvent(param, ApiConfig.cacheDir, "template_create_btn_click");
        if (videoReady && previewPlayer.isPlaying()) {
            pauseVideo();
        }
        // A template type of 1 opens LFilesActivity; every other value opens FilesActivity.
        int templatetType = AppUtils.getTemplateType(template);

        // Names the draft folder after the current time with its first seven digits dropped, so a
        // 13-digit time like 1234567890123 gives "890123".
        String draftDir = String.valueOf(System.currentTimeMillis()).substring(7);
        ApiConfig.draftPath = FileUtils.getCacheDirPath(this, 4) + draftDir;

        File file = new File(ApiConfig.draftPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (templatetType != 1) {
            startActivity(new Intent(this, FilesActivity.class));
        } else {
            startActivity(new Intent(this, LFilesActivity.class));
        }
    }

    /**
     * Fetches the like and share totals for this template, or for the user's own work when mineId
     * is set. It fills the two count labels on the main thread.
     */
    private void loadDetail() {
        boolean isMine = false;
        String id = String.valueOf(ApiConfig.cacheDir);
        if (mineId != null) {
            isMine = true;
            id = mineId;
        }
        // The counts and the UI change only on a successful parse. A failure or a JSON error is
        // just printed and leaves the counts as they were.
        ApiClient.submitCounted(isMine, id, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // "data" holds the detail as a JSON string
                    JSONObject data = new JSONObject(json.getString("data"));
                    likeCount = data.getInt("like");
                    shareCount = data.getInt("share");

                    // The callback can run off the main thread, so the labels are set on the main
                    // thread. Each label is checked for null, then faded in from alpha 0.
                    ThreadHelper.postToMain(() -> {
                        if (previewLoveText != null) {
                            previewLoveText.setAlpha(0);
                            previewLoveText.setText(AppUtils.formatCount(likeCount));
                            fadeIn(previewLoveText);
                        }
                        if (previewShareText != null) {
                            previewShareText.setAlpha(0);
                            previewShareText.setText(AppUtils.formatCount(shareCount));
                            fadeIn(previewShareText);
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
     * Uses the same id choice as loadDetail. The callback is null, so the server's reply is not
     * checked and the local like is kept either way.
     */
    private void sendLike() {
        boolean isMine = false;
        String id = String.valueOf(ApiConfig.cacheDir);
        if (mineId != null) {
            isMine = true;
            id = mineId;
        }
        ApiClient.submitLike(isMine, id, null);
    }

    /**
     * Swaps the heart icon and plays a bounce. It must be called before liked is flipped, so that
     * a liked state shows the plain icon and an unliked one shows the red icon.
     */
    private void animateLike() {

        if (liked) {
            previewLoveImg.setImageResource(R.mipmap.preview_love);
        } else {
            previewLoveImg.setImageResource(R.mipmap.preview_love_red);
        }

        // The six animators run as one set. Each axis goes from 1 up to 1.5, down to 0.8 and back
        // to 1.
        loveAnimator = new AnimatorSet();
        loveAnimator.play(AnimatorUtils.createFloatAnimator(previewLoveImg, "scaleX", 1f, 1.5f, 100, 0))
                .with(AnimatorUtils.createFloatAnimator(previewLoveImg, "scaleY", 1f, 1.5f, 100, 0))
                .with(AnimatorUtils.createFloatAnimator(previewLoveImg, "scaleX", 1.5f, 0.8f, 100, 100))
                .with(AnimatorUtils.createFloatAnimator(previewLoveImg, "scaleY", 1.5f, 0.8f, 100, 100))
                .with(AnimatorUtils.createFloatAnimator(previewLoveImg, "scaleX", 0.8f, 1f, 150, 200))
                .with(AnimatorUtils.createFloatAnimator(previewLoveImg, "scaleY", 0.8f, 1f, 150, 200));
        loveAnimator.start();
        // The listener is added after start, but the end callback still fires because the set ends
        // later on the main thread. Clearing the field lets the like button respond again.
        loveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                PreviewActivity.this.loveAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Pauses only while playing and shows the paused icon, so calling it when nothing is playing
     * has no effect.
     */
    private void pauseVideo() {
        if (previewPlayer.isPlaying()) {
            previewPlayer.pause();
            previewStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports one share for the same id that loadDetail and sendLike use, and ignores the reply.
     */
    private void reportShare() {
        boolean isMine = false;
        String id = String.valueOf(ApiConfig.cacheDir);
        if (mineId != null) {
            isMine = true;
            id = mineId;
        }
        ApiClient.submitShare(isMine, id, null);
    }

    /**
     * Starts playback only when the video is not playing and hides the paused icon. This makes
     * repeated calls from onResume, taps and download completion harmless.
     */
    private void resumeVideo() {
        if (!previewPlayer.isPlaying()) {
            previewPlayer.start();
            previewStatus.setVisibility(View.GONE);
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    /**
     * Called by logShare after each returned share intent. It adds one to the local share count,
     * shows the new value on the main thread and reports the share to the server.
     */
    public void registerEventBus() {
        shareCount++;
        ThreadHelper.postToMain(() -> {
            if (previewShareText != null) {
                previewShareText.setText(String.valueOf(shareCount));
            }
        });
        reportShare();
    }

    /**
     * Builds the dialogs, the touch handling for the player and the create button, and the delete
     * and share menus. The share menus are wired so that a channel choice ends in shareToApp.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {

        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);

        // Cancelling the download dialog leaves the screen, since nothing can play without the
        // video.
        loadingDialog = new LoadingDialog(this, R.style.CustomDialog, getResources().getString(R.string.load_video));
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void onCancel() {
                PreviewActivity.this.finish();
            }
        });
        exportDialog = new LoadingDialog(this, R.style.CustomDialog, null);

        previewTitle.setShadowLayer(1, 0, 0.5f, ContextCompat.getColor(this, R.color.black));
        previewLoveText.setShadowLayer(1, 0, 0.5f, ContextCompat.getColor(this, R.color.black));
        previewShareText.setShadowLayer(1, 0, 0.5f, ContextCompat.getColor(this, R.color.black));
        previewBack.setVisibility(View.VISIBLE);

        gestureDetector = new GestureDetector(this, new PreviewGestureListener());

//        初始化播放器
        previewPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch is consumed here, so the player's own controls never see it and only
                // the gesture listener reacts.
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
        // Restarting on completion loops the preview, and each loop adds one to playCount for the
        // report in startEditing.
        previewPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                PreviewActivity.this.playCount++;
                previewPlayer.start();
            }
        });
        previewBtn.setOnTouchListener((view,event) -> {
            // DOWN shrinks the button and consumes the event. UP restores the size and goes on to
            // the permission check, CANCEL only restores the size, and any other action is
            // consumed with no effect.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    previewBtn.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                    return true;
                case MotionEvent.ACTION_UP:
                    previewBtn.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    previewBtn.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                    return true;
                default:
                    return true;
            }

            // Below API 23 storage permissions are granted at install, so editing starts at once.
            // On newer versions a missing permission defers startEditing to
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int per1 = ContextCompat.checkSelfPermission(getApplicationContext(), permissions[0]);
                int per2 = ContextCompat.checkSelfPermission(getApplicationContext(), permissions[1]);
                if (per1 != PackageManager.PERMISSION_GRANTED || per2 != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.logDebug("TAG", "onItemClick: 询问权限");
                    requestStoragePermission();
                    return true;
                }
            }
            startEditing();
            return true;
        });

        // The delete popup is opened from the delete button, which is visible only for the user's
        // own work, so mineId is set when onDelete runs.
        menuDialog = new DeletePopup(this);
        menuDialog.setListener(new DeletePopup.DeleteListener() {
            @Override
            public void onDelete() {
                PreviewActivity.this.exportDialog.show();
                ApiClient.deleteOpus(PreviewActivity.this.mineId, new ApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d(PreviewActivity.this.className, "onFinish:== " + result);
                        // On success the activity returns to MainActivity, clearing activities
                        // above it, and broadcasts PERSONAL_UPDATE_ACTION for any receiver that
                        // lists the user's works.
                        ThreadHelper.postToMain(() -> {
                            PreviewActivity.this.exportDialog.dismiss();
                            PreviewActivity.this.menuDialog.dismissPopup();
                            Intent intent = new Intent(PreviewActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            Intent updateIntent = new Intent();
                            updateIntent.setAction(DataUpdateReceiver.PERSONAL_UPDATE_ACTION);
                            sendBroadcast(updateIntent);
                        });
                    }

                    @Override
                    public void onFailure2(Exception e) {
                        // A failed delete only hides the progress dialog. The popup stays open and
                        // nothing is reported to the user.
                        ThreadHelper.postToMain(() -> PreviewActivity.this.exportDialog.dismiss());
                    }
                });
            }
        });

        // Each menu entry passes a channel number to the second dialog: onQqShare passes 0,
        // onWechatShare 1, onWeiboShare 2 and onMoreShare 3.
        shareMenu = new ActionSheet(this);
        shareMenu.setListener(new ActionSheet.ShareListener() {
            @Override
            public void onWechatShare() {
                shareChannelDialog.setType(1);
                shareChannelDialog.show();
            }

            @Override
            public void onWeiboShare() {
                shareChannelDialog.setType(2);
                shareChannelDialog.show();
            }

            @Override
            public void onQqShare() {
                shareChannelDialog.setType(0);
                shareChannelDialog.show();
            }

            @Override
            public void onMoreShare() {
                shareChannelDialog.setType(3);
                shareChannelDialog.show();
            }
        });
        shareChannelDialog = new ShareDialog(this);
        // The dialog reports whether the link or the video file was chosen, along with the channel
        // number set from the menu.
        shareChannelDialog.setListener(new ShareDialog.TypeListener() {
            @Override
            public void onLinkSelected(int channel) {
                // Channels 0 to 2 target one app package each, with request codes 32 to 34, and
                // channel 3 opens the system chooser with code 35. These are the same codes that
                // onActivityResult maps to channel names.
                switch (channel) {
                    case 0:
                        shareToApp("com.tencent.mobileqq", true, 32);
                        break;
                    case 1:
                        shareToApp("com.tencent.mm", true, 33);
                        break;
                    case 2:
                        shareToApp("com.sina.weibo", true, 34);
                        break;
                    case 3:
                        shareToApp(null, true, 35);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onVideoSelected(int channel) {
                switch (channel) {
                    case 0:
                        shareToApp("com.tencent.mobileqq", false, 32);
                        break;
                    case 1:
                        shareToApp("com.tencent.mm", false, 33);
                        break;
                    case 2:
                        shareToApp("com.sina.weibo", false, 34);
                        break;
                    case 3:
                        shareToApp(null, false, 35);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        shareText = getResources().getString(R.string.share_text);
        // The intent must carry a "template" extra; every later line depends on it being non-null.
        template = (TemplateBean) getIntent().getSerializableExtra("template");

        // 全局记录模板ID和名称
        ApiConfig.cacheDir = template.getId();
        // These global fields, together with cacheDir, keep the template's id, name and cover
        // image for the rest of the app.
        ApiConfig.tempDir = template.getName();
        ApiConfig.outputDir = template.getPreview().getImage();

        // The extra switches the screen to owner mode. It shows the delete button and routes
        // server calls and share logging through mineId.
        if (getIntent().hasExtra("mineId")) {
            mineId = getIntent().getStringExtra("mineId");
            previewDel.setVisibility(View.VISIBLE);
        }

        videoUrl = template.getPreview().getVideo();
        templateName = template.getName();
        // The share link is the server host plus "/s/" plus the template's short code.
        shareUrl = ApiConfig.serverHost + "/s/" + template.getShortCode();
        dynamicUrl = template.getPreview().getDynamic();
        previewVideoUrl = template.getPreview().getVideo();
        videoDir = FileUtils.getCacheDirPath(this, 1);
        // Keeps the last path segment of the URL, so ".../preview/abc.mp4" becomes "abc.mp4". The
        // file is then looked up in the type-1 cache directory.
        videoFileName = videoUrl.substring(previewVideoUrl.lastIndexOf("/") + 1);
        localVideoPath = videoDir + videoFileName;

        // A file already in the cache plays at once with no network use; otherwise the dynamic
        // cover is shown while the video downloads.
        File localFile = new File(localVideoPath);
        if (localFile.exists()) {
            videoReady = true;
            previewBG.setVisibility(View.GONE);
            previewPlayer.setVideoPath("file://" + localVideoPath);
            resumeVideo();
        } else {
            if (dynamicUrl != null) {
                Glide.with(this).load(dynamicUrl).into(previewBG);
            }
            if (AppUtils.isNetworkAvailable(this)) {
                // The mobile-data warning is shown only while ApiConfig.isVisible is true.
                // Clearing the flag stops later previews from repeating it.
                if (!AppUtils.isWifiConnected(this) && ApiConfig.isVisible) {
                    sendHandlerMessage(handler, 0, getString(R.string.no_wifi_toast));
                    ApiConfig.isVisible = false;
                }
                loadingDialog.show();
                downloadVideo(videoUrl, videoDir, videoFileName);
            } else {
                // With no network only the error toast is shown. The cover stays, and videoReady
                // stays false, so taps do nothing.
                sendHandlerMessage(handler, 0, getString(R.string.network_error));
            }
        }
        previewTitle.setText(templateName);
        // The title and the counts load in every case, whether the video was cached, downloaded or
        // failed.
        loadDetail();
    }

    /**
     * Fades a label from fully transparent to opaque over 500 ms.
     */
    private void fadeIn(TextView v) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Downloads the preview into targetDir/fileName, then plays it. The same path is used by
     * initData and onRestart.
     */
    private void downloadVideo(String originPath, String targetDir, String fileName) {

        // Paired with downloadEndTime to report how many milliseconds the download took.
        this.downloadStartTime = (new Date().getTime());

        DownloadConfig.DownloadConfigBuilder builder = DownloadConfig.newBuilder();
        builder.setReadTimeout(10000);
        builder.setConnectTimeout(10000);
        DownloadConfig config = builder.build();
        // Sets up the download manager with 10-second connect and read timeouts on each call,
        // before the task is built.
        ActivityStack.initialize(getApplicationContext(), config);

        DownloadTask task = ActivityStack.download(originPath, targetDir, fileName).build();
        task.setProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress progress) {
                LogUtils.logDebug(PreviewActivity.this.className, "onProgress: 下载预览视频 " + progress);
            }
        });
        task.start(new DownloadCallback() {
            @Override
            public void onComplete() {
                // The completion may arrive off the main thread, so all UI and state changes are
                // posted to the main thread.
                ThreadHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        PreviewActivity.this.downloadEndTime = (new Date().getTime());
                        if (downloadEndTime - downloadStartTime > 0) {
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("template_id", ApiConfig.cacheDir);
                            param.put("time", (downloadEndTime - downloadStartTime) + "");
                            AppUtils.trackEvent(param, ApiConfig.cacheDir, "duration_download_video");
                        }
                        // The first play after a download counts toward playCount, the same as
                        // each completed loop.
                        PreviewActivity.this.playCount++;
                        PreviewActivity.this.loadingDialog.dismiss();
                        // The cover is hidden one second later, so it stays over the player while
                        // the new video starts.
                        ThreadHelper.postToMainDelayed(() -> {
                            if (PreviewActivity.this.previewBG != null) {
                                PreviewActivity.this.previewBG.setVisibility(View.GONE);
                            }
                        }, 1000);
                        PreviewActivity.this.previewPlayer.setVideoPath("file://" + targetDir + fileName);
                        PreviewActivity.this.resumeVideo();
                        // Set after playback starts; from here on taps can pause and resume, and
                        // onResume restarts playback.
                        PreviewActivity.this.videoReady = true;
                    }
                });
            }

            // On failure the dialog closes and a toast is sent. videoReady stays false, so the
            // player ignores taps.
            @Override
            public void onError(DownloadException error) {
                LogUtils.logDebug("TAG", "onError: 视频下载失败 " + error.toString());
                PreviewActivity.this.loadingDialog.dismiss();
                sendHandlerMessage(handler, 0, getString(R.string.load_video_fail));
            }
        });
    }

    /**
     * Builds an ACTION_SEND intent for either the share link or the cached video file. It targets
     * the given package, or opens a chooser when packageName is null, and uses channel as the
     * request code.
     */
    private void shareToApp(String packageName, boolean text, int channel) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Link shares send plain text, made of the share text, a space and the short link.
            if (text) {
                shareIntent.setType("text/plain");
                String content = shareText + " " + shareUrl;
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            } else {
                File file = new File(localVideoPath);
                shareIntent.setType("video/*");
                if (Build.VERSION.SDK_INT >= 24) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file));
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
                String content = getResources().getString(R.string.share_video_text);
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            }
            if (packageName != null) {
                shareIntent.setPackage(packageName);
            } else {
                shareIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.share_title));
            }
            // The request code comes back in onActivityResult, which turns it into a share log.
            startActivityForResult(shareIntent, channel);
        } catch (Exception e) {
            // Any failure to start the share, such as the target app not being installed, shows
            // the not_app toast.
            sendHandlerMessage(handler, 0, getResources().getString(R.string.not_app));
            e.printStackTrace();
        }
    }

    /**
     * Counts the share locally and on the server, then reports the event. Owner mode is detected
     * by the delete button being visible, and then the event includes the user id.
     */
    private void logShare(String channel){
        registerEventBus();
        HashMap<String, Object> param = new HashMap<>();
        param.put("template_id", ApiConfig.cacheDir);
        AppUtils.trackEvent(param, ApiConfig.cacheDir, "share_times");

        if (previewDel.getVisibility() == View.VISIBLE) {
            HashMap<String, Object> users = new HashMap<>();
            users.put("template_id", ApiConfig.cacheDir);
            users.put("userId", mineId);
            users.put("type", channel+ "");
            AppUtils.trackEvent(users, ApiConfig.cacheDir, "mypage_share_times");
        } else {
            HashMap<String, Object> users = new HashMap<>();
            users.put("template_id", ApiConfig.cacheDir);
            users.put("type", channel+ "");
            AppUtils.trackEvent(users, ApiConfig.cacheDir, "template_detailpage_share");
        }
    }

    /**
     * Handles taps on the video view from the gesture detector set up in initView.
     */
    class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Uses the confirmed single tap, which fires only once a double tap is ruled out. It
            // toggles play and pause only after a video is ready, and printed errors from the
            // player are swallowed.
            if (videoReady) {
                try {
                    if (previewPlayer.isPlaying()) {
                        pauseVideo();
                    } else {
                        resumeVideo();
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap only ever likes. It never unlikes, and it does not check loveAnimator,
            // so a double tap can restart the animation while the like button is still waiting for
            // it to end.
            if (!liked) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("template_id", ApiConfig.cacheDir);
                AppUtils.trackEvent(param, ApiConfig.cacheDir, "template_detailpage_like");
                animateLike();
                liked = true;
                likeCount++;
                previewLoveText.setText(String.valueOf(likeCount));
                sendLike();
            }
            return true;
        }

    }
}
