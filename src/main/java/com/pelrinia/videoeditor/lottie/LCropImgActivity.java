/*
 * Lets the user frame an image for one slot of ApiConfig.videoList and saves the framed result as
 * that slot's file in the draft folder. initView reads the slot index, image path and return mode
 * from the intent and wires the done button, and initData sizes the crop frame to the slot's
 * aspect ratio. Releasing done shows a loading dialog and starts CropResultRunnable on cropThread,
 * which calls registerEventBus and reports back through messageHandler. The dialog's cancel and
 * onDestroy interrupt that thread, and registerEventBus checks the dialog and the interrupt flag
 * before it writes.
 */
package com.pelrinia.videoeditor.lottie;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.base.MyApplication;
import com.pelrinia.videoeditor.bean.VideoBean;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.BitmapUtils;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.utils.PortraitCutter;
import com.pelrinia.videoeditor.view.CropImageLayout;
import com.tenginekit.AndroidConfig;
import com.tenginekit.b.c_2;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.MatOfRect;

import app.config.ApiConfig;
import app.dialog.LoadingDialog;

@ContentView(R.layout.activity_lottie_cropimg)
public class LCropImgActivity extends BaseActivity {

    /**
     * Runs on the thread that creates the activity, so the worker thread can post UI work here.
     * Only what 0 is handled: it toasts msg.obj and hides the loading dialog, which is how each
     * worker outcome ends the spinner.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(currentActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @BindView(R.id.cropimg_back)
    ImageButton cropBack;
    @BindView(R.id.cropimg_clip_view)
    CropImageLayout cropClipImg;
    @BindView(R.id.cropimg_done)
    TextView cropDone;

    int cropIndex;
    /**
     * From the 'isFinish' extra, default 0. The back button reopens LMergeActivity only for 1. A
     * successful crop stores imgPath in labelMap and reopens it for 1 or 2.
     */
    int returnToMerge;
    /**
     * When the intent has no 'imgPath', initView falls back to the path stored for this slot in
     * ApiConfig.labelMap.
     */
    String imgPath;
    LoadingDialog loadingDialog;

    /**
     * Holds only the latest worker thread. Cancel and onDestroy interrupt it and set it to null.
     */
    private Thread cropThread;

    @Override
    @OnClick(R.id.cropimg_back)
    public void onClick(View view){
        if (view.getId() == R.id.cropimg_back) {
            finish();
            if (returnToMerge == 1) {
                Intent intent = new Intent(this, LMergeActivity.class);
                // CLEAR_TOP removes activities above an existing LMergeActivity in the task
                // instead of stacking another one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cropThread != null) {
            cropThread.interrupt();
            cropThread = null;
        }
    }

    /**
     * The back key takes the same path as the back button and returns true, so the default back
     * handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            finish();
            if (returnToMerge == 1) {
                Intent intent = new Intent(this, LMergeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Body of cropThread. Each path sends a what-0 message holding a string, so the dialog is
     * closed on failure, on success and on exception.
     */
    private final class CropResultRunnable implements Runnable {

        public void run() {
            try {
                Message msg;

                // false covers every case where registerEventBus writes no file: nothing found, no
                // cutout, the dialog no longer showing, or the crop thread interrupted.
                if (!registerEventBus()) {
                    msg = new Message();
                    msg.what = 0;
                    msg.obj = getString(R.string.text_corp_failed);
                    messageHandler.sendMessage(msg);
                    return;
                }

                msg = new Message();
                msg.what = 0;
                msg.obj = getString(R.string.text_finish_processing);
                messageHandler.sendMessage(msg);

                // On success the screen closes. Coming from the merge page (1) or from replacing a
                // slot (2), the slot takes the photo and the merge page comes forward.
                finish();
                if (returnToMerge == 1 || returnToMerge == 2) {
                    // Storing the source path lets this screen reopen for the slot without an
                    // imgPath extra.
                    ApiConfig.labelMap.put(cropIndex, imgPath);
                    Intent intent = new Intent(LCropImgActivity.this, LMergeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } catch (Exception ignored) {
                // Any exception from cropping, detection or saving lands here, so the error toast
                // still closes the dialog.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = getString(R.string.text_corp_errs);
                messageHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Runs on cropThread. Returns true only after the bitmap is saved and descMap points to it.
     * Each false path leaves descMap unchanged.
     */
    final boolean registerEventBus() {
        VideoBean info = ApiConfig.videoList.get(cropIndex);
        int targetWidth = ApiConfig.outputWidth;
        float outputWidth = (float) targetWidth;
        // Keeps the slot's aspect ratio at the configured width: an outputWidth of 720 and a
        // 360x640 slot give 720 / 360 * 640 = 1280. Float division keeps non-integer ratios.
        float outputHeight = ((float) targetWidth / info.getLottieWidth()) * info.getLottieHeight();
        if (info.isOnFace()) {
            // On-face slots use the slot's own size instead, 360x640 in that example.
            outputWidth = info.getLottieWidth();
            outputHeight = info.getLottieHeight();
        }
        //返回cropImg初始化后的bitmap
        Bitmap resultBmp = cropClipImg.getCroppedBitmapScaled(outputWidth, outputHeight);
        if (info.isFace()) {
            int w = resultBmp.getWidth();
            int h = resultBmp.getHeight();
            Context currentContext = LCropImgActivity.this.getBaseContext();

            AndroidConfig config = AndroidConfig.c();
            config.b();
            config.a();
            config.a(AndroidConfig.ImageFormat.RGBA);
            config.a(w, h);
            config.b(w, h);
            com.tenginekit.a_2.a(currentContext, config);
            byte[] byte_image = AppUtils.bitmapToBytes(resultBmp);

            com.tenginekit.b.a_2.b result_faceDetect = com.tenginekit.b.a_2.a(byte_image);

            ArrayList<Bitmap> resultArray = new ArrayList<>();
            // Only the first entry is used: the bitmap is cropped by its landmarks, cropped again
            // by its a() value, then scaled to fit the slot size.
            if (result_faceDetect.a() > 0) {
                List<c_2> mList_faces = result_faceDetect.c();
                Bitmap bitmapCut = BitmapUtils.cropByLandmarks(resultBmp, mList_faces.get(0));
                bitmapCut = BitmapUtils.cropBitmap(bitmapCut, mList_faces.get(0).a());
                bitmapCut = BitmapUtils.scaleBitmapToFit(bitmapCut, info.getLottieWidth(), info.getLottieHeight());
                resultArray.add(bitmapCut);
            }
            // Reached on both the found and not-found paths, before the early return.
            com.tenginekit.a_2.f();
            if (resultArray.isEmpty()) {
                resultBmp.recycle();
                return false;
            }
            resultBmp = resultArray.get(0);; //裁剪后的图片
        } else if (info.isOnFace()) {
            MatOfRect imageMat = PortraitCutter.detectFaces(this, resultBmp);
            // No entries in toArray() means there is nothing to cut, so the crop is recycled and nothing
            // is saved.
            if (imageMat.toArray().length <= 0) {
                resultBmp.recycle();
                return false;
            }

            resultBmp = PortraitCutter.cutOutPortrait(resultBmp, imageMat, true);
            if (resultBmp == null) {
                return false;
            }

            // In this branch only, the dialog is checked after the cut-out. A cancelled dialog is
            // no longer showing, so the save is skipped.
            if (loadingDialog == null) {
                return false;
            } else {
                if (!loadingDialog.isShowing()) {
                    return false;
                }
            }
        } else {
            resultBmp = BitmapUtils.scaleBitmapToFit(resultBmp, info.getLottieWidth(), info.getLottieHeight());
        }

        String fileName = info.getLottiePath();
        // An interrupt from cancel or onDestroy that arrives before this point stops the write.
        if (Thread.currentThread().isInterrupted()) {
            return false;
        }
        FileUtils.saveBitmap(resultBmp, ApiConfig.draftPath, fileName);
        // The key is the slot index and the value is draftPath + "/" + the slot's lottie path, so
        // a name img0.png gives draftPath/img0.png.
        ApiConfig.descMap.put(cropIndex, ApiConfig.draftPath + "/" + fileName);

        return true;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        loadingDialog = new LoadingDialog(this, R.style.CustomDialog, null);
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void onCancel() {
                loadingDialog.dismiss();
                if (cropThread != null) {
                    cropThread.interrupt();
                    cropThread = null;
                }
            }
        });
        cropIndex = getIntent().getIntExtra("cropNum", 0);
        imgPath = getIntent().getStringExtra("imgPath");

        LogUtils.logDebug(className, "initView: " + imgPath);
        returnToMerge = getIntent().getIntExtra("isFinish", 0);
        if (imgPath == null) {
            imgPath = ApiConfig.labelMap.get(cropIndex);
        }
        // Touch replaces click: down shrinks the button to 0.8 scale, cancel and up restore it,
        // and only up starts the work. Returning true consumes every event.
        cropDone.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cropDone.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cropDone.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;

                case MotionEvent.ACTION_UP:
                    cropDone.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    loadingDialog.show();

                    cropThread = new Thread(new CropResultRunnable());
                    cropThread.start();
                    break;
                default:
                    break;
            }
            return true;
        });
    }




    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        LogUtils.logDebug(className, "initImg: " + imgPath);
        if (imgPath != null) {
            cropClipImg.setImageSrc(Uri.parse(imgPath));
            // Width is 84% of the screen width, and height follows the slot ratio using integer
            // math: a screen 1080 wide and a 360x640 slot give 907 and 907 * 640 / 360 = 1612. If
            // height reaches the screen height, it becomes 90% of it and width is recomputed, so a
            // 360x1000 slot on a 1920 screen gives 1728 and 622.
            int onlyW = (int) (MyApplication.screenWidth * 0.84);
            int layoutHeight = onlyW * ApiConfig.videoList.get(cropIndex).getLottieHeight() / ApiConfig.videoList.get(cropIndex).getLottieWidth();
            if (layoutHeight >= MyApplication.screenHeight) {
                layoutHeight = (int)(MyApplication.screenHeight * 0.9);
                onlyW = layoutHeight * ApiConfig.videoList.get(cropIndex).getLottieWidth() / ApiConfig.videoList.get(cropIndex).getLottieHeight();
            }
            cropClipImg.resetClipView(onlyW, layoutHeight);
        }
    }
}
