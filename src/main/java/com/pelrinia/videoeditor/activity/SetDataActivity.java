/*
 * Shows the current avatar and name from ApiConfig and sends taps to the image picker or the name
 * editor. initData loads ApiConfig.userId as an image into the avatar view and puts
 * ApiConfig.userName in the name text. onRestart reloads each one when ApiConfig no longer matches
 * what is shown, which picks up values other screens wrote. On API 23 and up, avatar taps need
 * both storage permissions. A missing one starts a request with code 321, and
 * onRequestPermissionsResult then opens ImgFilesActivity on a grant or offers the app settings
 * page on a denial.
 */
package com.pelrinia.videoeditor.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.shehuan.niv.NiceImageView;

import app.config.ApiConfig;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;

@ContentView(R.layout.activity_setdata)
public class SetDataActivity extends BaseActivity {
    @BindView(R.id.setdata_back)
    ImageButton setdataBack;
    @BindView(R.id.setdata_title)
    TextView setdataTitle;
    @BindView(R.id.avatar_title)
    TextView avatarTitle;
    @BindView(R.id.avatar_img)
    NiceImageView avatarImg;
    @BindView(R.id.avatar_btn)
    ImageButton avatarBtn;
    @BindView(R.id.name_title)
    TextView nameTitle;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.name_btn)
    ImageButton nameBtn;

    /**
     * Holds the values last shown, which onRestart compares against to skip needless reloads. Each
     * stays null when ApiConfig held null in initData, and onRestart then never fills it.
     */
    private String avatarUrl;
    private String userName;

    /**
     * Index 0 is the read permission and index 1 the write permission; onClick and
     * onRequestPermissionsResult both rely on that order.
     */
    private String[] Permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void initView() {
    }

    private void registerEventBus() {
        // Asks for both storage permissions. The answer arrives in onRequestPermissionsResult,
        // whose check for 321 must match this request code.
        ActivityCompat.requestPermissions(this, Permission, 321);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A null value leaves the view as laid out and the matching field null.
        String md_uid = ApiConfig.userId;
        if (md_uid != null) {
            avatarUrl = md_uid;
            Glide.with(this).load(avatarUrl).into(avatarImg);
        }
        String md_token = ApiConfig.userName;
        if (md_token != null) {
            userName = md_token;
            nameText.setText(userName);
        }

    }


    @Override
    @OnClick({R.id.setdata_back, R.id.avatar_img, R.id.avatar_btn, R.id.name_text, R.id.name_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setdata_back:
                finish();
                break;


            case R.id.avatar_img:
            case R.id.avatar_btn:

                // Runtime permissions start at API 23; below that the picker opens directly.
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted, so any non-zero
                // result starts a request and returns without opening the picker.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    int readPermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), Permission[0]);
                    int writePermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), Permission[1]);
                    if (readPermission != 0 || writePermission != 0) {
                        LogUtils.logDebug("TAG", "onItemClick: 询问权限");
                        registerEventBus();
                        return;
                    }
                }
                Intent intent = new Intent(SetDataActivity.this, ImgFilesActivity.class);
                startActivity(intent);
            break;


            case R.id.name_text:
            case R.id.name_btn:

                // The name screen reads ApiConfig.userName itself, so no extras are passed.
                Intent nameIntent = new Intent(SetDataActivity.this, SetNameActivity.class);
                startActivity(nameIntent);
            break;


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 321) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                // A result array with fewer than two entries, as when the request is interrupted,
                // ends here with nothing opened or shown.
                if (grantResults.length < 2) {
                    return;
                }
                // When both are granted, the picker the tap was aiming at opens now. Otherwise a
                // dialog offers the app settings page.
                if (grantResults[0] == 0 && grantResults[1] == 0) {
                    Intent intent = new Intent(SetDataActivity.this, ImgFilesActivity.class);
                    startActivity(intent);
                } else {

                    DialogHelper.showStoragePermission(this, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel(ConfirmDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            // open this app's system settings page so the permission can be granted there
                            Intent intent2 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent2.setData(Uri.fromParts("package", getPackageName(), null));
                            try {
                                // The try makes a device without this settings screen print the
                                // error instead of crashing. The dialog is dismissed either way.
                                startActivity(intent2);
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
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only values that were non-null in initData are refreshed. For example, after
        // SetNameActivity stores a new nickname in ApiConfig.userName, returning here shows the
        // new text.
        if (avatarUrl != null && !avatarUrl.equals(ApiConfig.userId)) {
            avatarUrl = ApiConfig.userId;
            Glide.with(this).load(avatarUrl).into(avatarImg);
        }
        if (userName != null && !userName.equals(ApiConfig.userName)) {
            userName = ApiConfig.userName;
            nameText.setText(userName);
        }
    }
}
