/*
 * Drives the settings screen. initData shows or hides the uid, ad-config and logout rows from
 * ApiConfig flags, fills in the app version, and adds up the sizes of four cache folders,
 * remembering the non-empty ones in cachePaths. Taps reach onClick, which empties those remembered
 * folders, opens the terms or privacy page with an external viewer, opens NXRemoteActivity, or
 * runs logout. Logout swaps the stored account for a newly created one and broadcasts the change.
 * Every failure path instead posts message 0 to uiHandler, which closes the loading dialog and
 * shows a toast.
 */
package com.pelrinia.videoeditor.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.bean.registerBean;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.AppPreferences;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.StatusBarUtils;
import com.nx.sdk.coinad.activity.NXRemoteActivity;

import app.broadcast.DataUpdateReceiver;
import app.config.ApiConfig;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.dialog.LoadingDialog;
import app.thread.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageButton ivBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.cache)
    TextView cache;
    @BindView(R.id.cache_size)
    TextView cacheSize;
    @BindView(R.id.clean)
    TextView clean;
    @BindView(R.id.about)
    TextView about;
    @BindView(R.id.term_of_use)
    TextView termOfUse;
    @BindView(R.id.privacy_Policy)
    TextView privacyPolicy;
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.version_number)
    TextView versionNumber;
    @BindView(R.id.set_log_out_view)
    LinearLayout setLogOutView;
    @BindView(R.id.set_log_out)
    TextView setLogOut;
    @BindView(R.id.set_uid)
    TextView setUid;
    @BindView(R.id.set_ad_config)
    Button setAdConfig;

    /**
     * Created on the first logout confirmation and reused after that. It may still be null before
     * then, which is why uiHandler checks it before dismissing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Filled once by initData with only the folders found non-empty. The clean action empties each
     * of them, and the list is never pruned, so a second clean walks the same folders again.
     */
    private List<String> cachePaths = new ArrayList<>();

    @Override
    @OnClick({R.id.iv_back, R.id.clean, R.id.term_of_use, R.id.privacy_Policy, R.id.set_log_out, R.id.set_ad_config})
    public void onClick(View v) {
        // The binding class forwards taps from the six ids in @OnClick here, and the view id picks
        // the action.
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.clean: {
                // registerEventBus empties every folder in cachePaths and resets the size label.
                registerEventBus();
                break;
            }
            case R.id.term_of_use: {
                Intent intent = new Intent();
                // The literal action equals Intent.ACTION_VIEW. If no app can open the link,
                // startActivity throws ActivityNotFoundException, which is caught and printed.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://www.editor.example/about/TOS.html");
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Same pattern as term_of_use, only with the privacy page; a missing handler is caught
            // the same way.
            case R.id.privacy_Policy: {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://www.editor.example/about/PP.html");
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.set_log_out: {
                // The dialog's buttons drive the flow: confirm starts the account request, cancel
                // just closes the dialog, and close does nothing.
                DialogHelper.showLogoutConfirm(this, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog confirmDialog) {
                        if (null == loadingDialog) {
                            // Built lazily so the dialog exists only once logout has actually been
                            // confirmed.
                            loadingDialog = new LoadingDialog(SettingActivity.this, R.style.CustomDialog, null);
                        }
                        loadingDialog.show();
                        // Logging out asks the server for a new account and stores its uid and
                        // token in place of the current ones, dropping the old nickname and portrait.
                        ApiClient.createAccount(new ApiClient.ResultCallback() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    // Gson maps the body onto registerBean. Malformed JSON raises
                                    // JsonSyntaxException, which is handled like a non-zero code,
                                    // and only code 0 counts as success.
                                    registerBean registerBean = new Gson().fromJson(response, registerBean.class);
                                    if (registerBean.getCode() == 0) {
                                        String uid = registerBean.getData().getUid();
                                        String token = registerBean.getData().getToken();
                                        // The new uid and token are stored both in the in-memory
                                        // ApiConfig fields exportPath and musicPath and in
                                        // AppPreferences. The user name and id are blanked.
                                        ApiConfig.exportPath = uid;
                                        ApiConfig.musicPath = token;
                                        ApiConfig.userName = "";
                                        ApiConfig.userId = "";
                                        AppPreferences.getInstance().setAppUid(uid);
                                        AppPreferences.getInstance().setAppToken(token);

                                        // View and dialog changes are posted to the main thread.
                                        // Clearing isExporting matches the check in initData, so
                                        // the logout row stays hidden when the screen opens again.
                                        ThreadHelper.postToMain(() -> {
                                            loadingDialog.dismiss();
                                            ApiConfig.isExporting = false;
                                            setLogOutView.setVisibility(View.GONE);
                                            // The first action goes out as a copy: a receiver may
                                            // read the Intent after the next setAction (Robolectric
                                            // hands on the object itself), and Mine would miss it.
                                            Intent intent = new Intent();
                                            intent.setAction(DataUpdateReceiver.DATA_UPDATE_ACTION);
                                            sendBroadcast(new Intent(intent));
                                            intent.setAction(DataUpdateReceiver.PERSONAL_UPDATE_ACTION);
                                            sendBroadcast(intent);
                                        });
                                    } else {
                                        // A non-zero code, a parse error and a request failure all
                                        // end the same way: message 0 to uiHandler carrying the
                                        // failure text.
                                        sendHandlerMessage(uiHandler, 0, getResources().getString(R.string.set_log_out_fail));
                                    }
                                } catch (JsonSyntaxException e) {
                                    sendHandlerMessage(uiHandler, 0, getResources().getString(R.string.set_log_out_fail));
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure2(Exception e) {
                                sendHandlerMessage(uiHandler, 0, getResources().getString(R.string.set_log_out_fail));
                            }
                        });
                        // The confirm dialog closes as soon as the request is sent, not when it
                        // completes. The loading dialog stays up until the success path or
                        // uiHandler dismisses it.
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onCancel(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onClose(ConfirmDialog confirmDialog) {

                    }
                });
                break;
            }
            case R.id.set_ad_config: {
                // Reachable only while setAdConfig is visible, which initData allows only when
                // ApiConfig.isDownloading is true.
                Intent intent = new Intent(this, NXRemoteActivity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Created along with the activity, so its messages run on the looper of the thread that builds
     * it. Only what == 0 is handled, and returning false lets Handler's own handleMessage run
     * afterwards.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Expects msg.obj to carry the text to show, since toString is called on it
                    // without a null check.
                    Toast.makeText(currentActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // A null token removes every pending message and callback, so a late logout failure cannot
        // toast or touch the dialog after the activity is gone.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void registerEventBus() {
        for (String currPath : cachePaths) {
            FileUtils.clearDirectory(new File(currPath));
        }
        // The label is reset to the fixed set_cacheSize string rather than measured again.
        cacheSize.setText(getResources().getString(R.string.set_cacheSize));
    }

    //初始化View
    @Override
    public void initView() {
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setLightStatusBar(this);
        Window window = getWindow();
        // Translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added because the
        // window paints the setNavigationBarColor value only with that flag on and navigation
        // translucency off.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);
    }

    //初始化数据、监听器等
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The uid shown is ApiConfig.exportPath, the field where logout stores the new uid.
        if (ApiConfig.isDownloading) {
            setUid.setText(ApiConfig.exportPath);
            setUid.setVisibility(View.VISIBLE);
            setAdConfig.setVisibility(View.VISIBLE);
        } else {
            setUid.setVisibility(View.GONE);
            setAdConfig.setVisibility(View.GONE);
        }

        // The logout row appears only while isExporting is true; a successful logout clears the
        // flag and hides the row at once.
        if (ApiConfig.isExporting) {
            setLogOutView.setVisibility(View.VISIBLE);
        } else {
            setLogOutView.setVisibility(View.GONE);
        }

        //版本号
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // If the package cannot be found, the version label keeps its layout text and only a
            // stack trace is printed.
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionNumber.setText(packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /*计算缓存大小*/
        long totalSize = 0;
        String folder1 = FileUtils.getCacheDirPath(this, 1);
        String folder2 = FileUtils.getCacheDirPath(this, 2);
        String folder3 = FileUtils.getCacheDirPath(this, 3);
        String folder4 = FileUtils.getCacheDirPath(this, 5);

        long size1 = FileUtils.getTotalSize(new File(folder1));
        if (size1 > 0) {
            totalSize += size1;
            cachePaths.add(folder1);
        }

        long size2 = FileUtils.getTotalSize(new File(folder2));
        if (size2 > 0) {
            totalSize += size2;
            cachePaths.add(folder2);
        }

        long size3 = FileUtils.getTotalSize(new File(folder3));
        if (size3 > 0) {
            totalSize += size3;
            cachePaths.add(folder3);
        }

        long size4 = FileUtils.getTotalSize(new File(folder4));
        if (size4 > 0) {
            totalSize += size4;
            cachePaths.add(folder4);
        }

        cacheSize.setText(AppUtils.formatFileSize(totalSize));
    }
}
