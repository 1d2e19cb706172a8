/*
 * Lets the user crop an avatar image and upload it. initData reads the image from the intent. When
 * extra bool is true, its default, extra avatar is parsed as a uri and shown at once; otherwise it
 * is downloaded on a background thread and the bitmap is posted to the crop view. Lifting a touch
 * on the done button crops the view, saves the result as a PNG in a cache directory and sends that
 * path with ApiClient.updatePortrait. On success the returned portrait value is stored in
 * ApiConfig.userId, which SetDataActivity loads as the avatar.
 */
package com.pelrinia.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.view.ClipViewLayout;

import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.thread.ThreadHelper;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_setphoto)
public class SetPhotoActivity extends BaseActivity {


    @BindView(R.id.setPhoto_back)
    ImageButton setphotoBack;
    @BindView(R.id.setPhoto_title)
    TextView setphotoTitle;
    @BindView(R.id.setphoto_view)
    RelativeLayout setphotoView;
    @BindView(R.id.setphoto_img)
    ClipViewLayout setphotoImg;
    @BindView(R.id.setphoto_done)
    TextView setphotoDone;

    /**
     * Comes from the intent extra avatar: a uri string or a url, depending on extra bool.
     */
    private String avatarUrl;
    private LoadingDialog loadingDialog;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        loadingDialog = new LoadingDialog(this, R.style.CustomDialog, null);
        loadingDialog.setCancelable(true);
        setphotoDone.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case  MotionEvent.ACTION_DOWN:
                    setphotoDone.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                    setphotoDone.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                    clipImg();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setphotoDone.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    private void clipImg() {
        Bitmap bitmap = setphotoImg.cropBitmap();
        // A null crop ends the method before any file is written or request sent.
        if (bitmap == null) return;
        // The name is the current time in milliseconds plus .png, so saves made in different
        // milliseconds get different names.
        String path = FileUtils.saveBitmap(bitmap, FileUtils.getCacheDirPath(this, 6), System.currentTimeMillis() + ".png");
        LogUtils.logDebug(className, "clipImg: " + path);
        loadingDialog.show();
        // The loading dialog is dismissed in both callbacks.
        ApiClient.updatePortrait(path, new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logDebug(className, "onFinish: " + response);
                ThreadHelper.postToMain(() -> {
                    loadingDialog.dismiss();
                });
                // Parsing runs on the callback thread; the dismiss and the failure toast are posted
                // to main. The expected response is {"data": ...} holding "portrait". If parsing
                // fails, the failure toast shows and the screen stays open.
                String json = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    json = jsonObject.getString("data");
                    JSONObject jsonObject1 = new JSONObject(json);
                    String data = jsonObject1.getString("portrait");
                    // SetDataActivity compares against this value in onRestart and reloads the
                    // avatar image when it changed.
                    ApiConfig.userId = data;
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ThreadHelper.postToMain(() -> Toast.makeText(SetPhotoActivity.this, getResources().getString(R.string.profile_update_fail), Toast.LENGTH_SHORT).show());
                }

            }

            @Override
            public void onFailure2(Exception e) {
                e.printStackTrace();
                ThreadHelper.postToMain(() -> {
                    loadingDialog.dismiss();
                    Toast.makeText(SetPhotoActivity.this, getResources().getString(R.string.profile_update_fail), Toast.LENGTH_SHORT).show();
                });
            }

        });

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        avatarUrl = intent.getStringExtra("avatar");
        // Defaults to true when the extra is absent.
        boolean aBoolean = intent.getBooleanExtra("bool", true);

        // true: a local image uri, false: a remote image url that is downloaded in the background
        if (aBoolean) {
            Uri uri = Uri.parse(avatarUrl);
            setphotoImg.setImageSrc(uri);
        } else {
            ThreadHelper.runInBackground(() -> {
                // The download runs off the main thread, and only setImageBitmap is posted back. A
                // failed download gives null, which is handed to the view as is.
                Bitmap bitmap = loadBitmapFromUrl(avatarUrl);
                ThreadHelper.postToMain(() -> {
                    LogUtils.logDebug(className, "initData:-- " + bitmap);
                    setphotoImg.setImageBitmap(bitmap);
                });
            });
        }
    }

    /**
     * Returns the decoded bitmap, or null when any step fails: a bad url, a network error, or data
     * BitmapFactory cannot decode.
     */
    public Bitmap loadBitmapFromUrl(String url) {
        Bitmap bitmap = null;
        URLConnection conn = null;
        InputStream is = null;
        try {
            URL aURL = new URL(url);
            conn = aURL.openConnection();
            // getContentLength connects on its own before connect() is called. A non-HTTP url
            // makes this cast throw, and the catch turns that into a null result.
            int size = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            is = conn.getInputStream();
            // the content length is -1 when the server does not send it
            BufferedInputStream bis = size > 0 ? new BufferedInputStream(is, size) : new BufferedInputStream(is);
            // decodeStream returns null for data it cannot read as an image.
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing again here covers the paths where an exception skipped the closes above;
            // errors from this close are ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            // disconnect releases the HTTP connection; the instanceof check also skips a null
            // conn.
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        return bitmap;
    }


    @OnClick(R.id.setPhoto_back)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setPhoto_back:
                finish();
            break;

        }
    }
}
