/*
 * Shows the user's account header and two tabs, published works (held in a child
 * MineVideoFragment) and local drafts, and reopens a saved draft in the editor. onCreateView
 * builds views and dialogs, then starts the account request and adds the child fragment; onResume
 * rescans the drafts cache folder each time and syncs name and avatar from ApiConfig. Opening a
 * draft runs on a worker: restoreDraftData fills ApiConfig maps from data.txt, then the template
 * is used from disk or downloaded, with the download outcome arriving as message 48 on
 * messageHandler. A successful path ends in applyTemplateTexts and a launch of MergeActivity or
 * LMergeActivity, while isTemplateIdle blocks a second open meanwhile.
 */
package app.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daasuu.epf.bean.EffectBean;
import com.google.gson.Gson;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.activity.ImgFilesActivity;
import com.pelrinia.videoeditor.activity.MergeActivity;
import com.pelrinia.videoeditor.activity.SetDataActivity;
import com.pelrinia.videoeditor.activity.SettingActivity;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.bean.TemplateBean;
import com.pelrinia.videoeditor.bean.TemplateParam;
import com.pelrinia.videoeditor.lottie.LMergeActivity;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.utils.StatusBarUtils;
import com.pelrinia.videoeditor.utils.WrapContentLinearLayoutManager;
import com.pelrinia.videoeditor.view.GridSpaceDecoration;
import com.pelrinia.videoeditor.view.StatusView;
import com.shehuan.niv.NiceImageView;

import adapter.DraftsAdapter;
import app.broadcast.DataUpdateReceiver;
import app.config.ApiConfig;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.dialog.LoadingDialog;
import app.dialog.LoginDialog;
import app.dialog.ProfileDialog;
import app.thread.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the tabs, settings and delete buttons and as the draft grid's item
 * listener; the press-animated buttons use their own touch lambdas in initView.
 */
public class MineFragment extends Fragment implements View.OnClickListener, DraftsAdapter.OnDraftClickListener {

    private Context context;

    String tag = "MineFragment";

    private RelativeLayout signOutLayout, signInLayout, videoLayout, draftLayout;
    private TextView signOutButton, signInEditButton, operaButton, deleteButton;
    private ImageButton setButton;
    private NiceImageView avatarImage;
    private TextView nameText, videoTab, draftTab;
    private RecyclerView draftGrid;
    private StatusView draftStatusView;

    /**
     * Filled by restoreDraftData from the draft's setText object and read by applyTemplateTexts,
     * either at once on the worker or later in the message-48 branch after a download.
     */
    private List<String> templateTexts;
    /**
     * Draft folder path plus tempA.mp4, set in openDraft and passed to MergeActivity as the
     * mergePath extra.
     */
    private String mergePath;

    /**
     * Index 0 is read and index 1 is write; the check in onImageClick and the grant check in
     * onRequestPermissionsResult both depend on this order.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Name and avatar URL currently shown; onResume compares them with ApiConfig.userName and
     * ApiConfig.userId so the views and the Glide load are touched only when a value changed.
     */
    private String nickname, portrait;
    private DataUpdateReceiver receiver;
    private DraftsAdapter draftAdapter;

    /**
     * Underline for the selected tab; initData sets its bounds once because setCompoundDrawables
     * requires drawables that already have bounds.
     */
    private Drawable selectedTabIcon;

    private LoadingDialog loadingDialog, tipDialog;
    private LoginDialog popupDialog;
    private ProfileDialog profileDialog;

    /**
     * The adapter is built with these same two collections, so they are cleared and refilled in
     * place and never reassigned. selectedDrafts maps an adapter position to the draft at that
     * position.
     */
    private ArrayList<MediaBean> drafts;
    private HashMap<Integer, MediaBean> selectedDrafts;
    /**
     * True while taps open drafts; false while taps toggle selection for deletion.
     */
    private boolean isNormalMode = true;

    /**
     * Blocks a second openDraft while one is loading; taken in openDraft and released by
     * finishTemplateLoad, or just before a template download starts.
     */
    private boolean isTemplateIdle = true;

    /**
     * The collections are created here, not in onCreateView, so the adapter and each refreshDrafts
     * call share one instance.
     */
    public MineFragment() {
        drafts = new ArrayList<>();
        selectedDrafts = new HashMap<>();
        templateTexts = new ArrayList<>();
    }

    /**
     * Turns messages into UI work: what 0 shows msg.obj as a toast, what 1 shows the network
     * error, and what 48 handles the outcome of the template download that openDraft starts with
     * this handler.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 加载失败
                    // The getActivity() check skips the toast once the fragment is detached.
                    if (getActivity() != null) {
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // 网络异常
                    if (getActivity() != null) {
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 48: //  生成视频
                    // A non-zero arg1 counts as a failed download: the damaged-draft toast is
                    // shown and no editor opens.
                    if (msg.arg1 != 0) { // 下载失败
                        finishTemplateLoad(true);
                        break;
                    }
                    // Same ending as the local-template branch of openDraft: parse the config in
                    // the template path read from data.txt, apply the saved texts, then pick the
                    // editor by the result, where 1 selects LMergeActivity.
                    int loadResult = applyTemplateTexts(ApiConfig.searchKeyword, templateTexts);
                    finishTemplateLoad(false);
                    if (loadResult != 1) { // 正常模板
                        Intent editIntent = new Intent(context, MergeActivity.class);
                        editIntent.putExtra("mergePath", mergePath);
                        startActivity(editIntent);   // 跳转到预览页
                    } else { // 使用lottie的模板
                        Intent editIntent = new Intent(context, LMergeActivity.class);
                        startActivity(editIntent);   // 跳转到预览页
                    }
                    break;
                default:
                    break;
            }
            return false; // 返回false表示继续处理消息
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching; initView must run before initData because selectTab and the
        // account callback write to the views found there.
        RelativeLayout mView = (RelativeLayout) inflater.inflate(R.layout.fragment_mine, container, false);

        initView(mView);
        initData();

        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for dialogs, the receiver, toasts and Glide, including uses from worker and network
        // callbacks.
        context = getContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drafts are rescanned on every resume so folders added or deleted by other screens show
        // up; then any name or avatar change stored in ApiConfig is mirrored into the header.
        refreshDrafts();

        if (ApiConfig.userName != null && !ApiConfig.userName.equals(nickname)){
            nickname = ApiConfig.userName;
            nameText.setText(nickname);
        }
        if (ApiConfig.userId != null && !ApiConfig.userId.equals(portrait)){
            portrait = ApiConfig.userId;
            Glide.with(context).load(portrait).into(avatarImage);
            // An open profile dialog also receives the new avatar so it does not keep showing the
            // old one.
            if (profileDialog.isShowing()) {
                profileDialog.setAvatarUrl(portrait);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; the receiver is unregistered only here and
        // before a re-registration.
        context.unregisterReceiver(receiver);
        // 销毁弹窗Dialog
        if (DialogHelper.currentDialog != null) {
            DialogHelper.currentDialog.dismiss();
            DialogHelper.currentDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // 点击事件
        switch (v.getId()) {
            case R.id.mine_video_btn: // 作品
                selectTab(true);
                break;
            case R.id.mine_draft_btn: // 草稿箱
                selectTab(false);
                break;
            case R.id.mine_draft_del: // 删除
                // Deletion happens only on confirm; cancel closes the dialog and keeps the current
                // selection.
                DialogHelper.showDeleteConfirm(context, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialogInterface) {
                        deleteSelectedDrafts();
                        dialogInterface.dismiss();
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialogInterface) {
                        dialogInterface.dismiss();
                    }

                    @Override
                    public void onClose(ConfirmDialog dialogInterface) {
                    }
                });
                break;
            case R.id.mine_set: // 配置
                startActivity(new Intent(context, SettingActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles request code 321 from requestStoragePermission. Both storage permissions must be
     * granted, in the order of the permissions array, before the image picker opens; otherwise the
     * user is offered the app's page in system settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permission, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        switch (requestCode) {
            case 321:
                // Below API 23 nothing happens here, matching onImageClick, which asks for
                // permissions only on 23 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {///23
                    // The length check covers an interrupted request, for which Android delivers
                    // empty result arrays.
                    if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(context, ImgFilesActivity.class));
                    } else {
                        DialogHelper.showStoragePermission(context, new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onCancel(ConfirmDialog dialogInterface) {
                                // 取消仍然返回页面
                                dialogInterface.dismiss();
                            }

                            @Override
                            public void onConfirm(ConfirmDialog dialogInterface) {
                                // Opens this app's details screen in system settings, addressed by
                                // a package:<name> Uri, so storage can be granted by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                // startActivity throws when no activity handles the intent; the
                                // exception is logged and the dialog is dismissed either way.
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialogInterface.dismiss();
                            }

                            @Override
                            public void onClose(ConfirmDialog dialogInterface) {
                            }
                        });
                    }
                }
                return;
        }
    }

    // 设置按钮状态
    private void updateDeleteButton() {
        // With selections the button shows the draft_deletes format filled with the count, so 3
        // selected passes "3", switches color and takes clicks; with none it returns to
        // draft_delete and stops taking clicks.
        if (selectedDrafts.size() > 0) {
            deleteButton.setText(String.format(getResources().getString(R.string.draft_deletes), "" + selectedDrafts.size()));
            deleteButton.setTextColor(getResources().getColor(R.color.e62e3d));
            deleteButton.setClickable(true);
        } else {
            deleteButton.setText(getResources().getString(R.string.draft_delete));
            deleteButton.setTextColor(getResources().getColor(R.color.r61000000));
            deleteButton.setClickable(false);
        }
    }

    /**
     * Reloads drafts from disk, then builds the grid on the first non-empty load or refreshes it
     * later; an empty list hides the select button and sets status 3 instead of 4.
     */
    private void refreshDrafts() {
        loadDrafts();

        // 填充草稿箱json到结构数组中
        if (drafts.size() > 0) {
            draftStatusView.showStatus(4);

            if (draftAdapter == null) {
                // 草稿箱视频缩略图尺寸
                int g_width = (getActivity().getWindowManager().getDefaultDisplay().getWidth() - 24 * 2) / 3;
                // 草稿箱视频缩略图
                draftAdapter = new DraftsAdapter(context, drafts, g_width,
                        selectedDrafts);
                draftAdapter.setOnItemClickListener(this);
                // 关闭Item位置数据刷新后自带的闪烁动画效果
                draftGrid.setItemAnimator(null);
                // Three columns here match the three-way split used for the thumbnail width.
                draftGrid.setLayoutManager(new WrapContentLinearLayoutManager(context, 3));
                draftGrid.addItemDecoration(new GridSpaceDecoration(3, 12, true));
                draftGrid.setAdapter(draftAdapter);
            } else {
                // The adapter already holds the refilled drafts list, so a full change notice is
                // enough.
                draftAdapter.notifyDataSetChanged();
            }
        } else {
            operaButton.setVisibility(View.GONE);
            draftStatusView.showStatus(3);
        }
    }

    private void addVideoFragment() {
        // Adds a new MineVideoFragment into the mine_video_fragment container each time initData
        // runs.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        MineVideoFragment myFragment = new MineVideoFragment();
        transaction.add(R.id.mine_video_fragment, myFragment).show(myFragment).commit();
    }

    // 请求存储权限
    private void requestStoragePermission() {
        // Request code 321 ties this call to the case in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getActivity(), permissions, 321);
    }

    // 初始化数据
    private void initData() {
        // tipDialog has no message and can be cancelled; loadingDialog shows load_process and
        // cannot be cancelled, so it stays up until finishTemplateLoad or the no-network branch
        // closes it.
        tipDialog = new LoadingDialog(context, R.style.CustomDialog, null);
        tipDialog.setCancelable(true);
        loadingDialog = new LoadingDialog(context, R.style.CustomDialog, getResources().getString(R.string.load_process));
        loadingDialog.setCancelable(false);

        selectedTabIcon = getResources().getDrawable(R.drawable.yellow_bg_05);
        selectedTabIcon.setBounds(0, 0, selectedTabIcon.getMinimumWidth(), selectedTabIcon.getMinimumHeight());

        // Account info arrives asynchronously; the works tab is selected and its child fragment
        // added in the meantime.
        loadAccountInfo();
        selectTab(true);
        addVideoFragment();
    }

    /**
     * Binds views, builds the login and profile dialogs, wires the press-animation touch handlers
     * and registers the data-update receiver. It runs on every onCreateView, so an existing
     * receiver is unregistered first.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(View mView) {
        signOutLayout = mView.findViewById(R.id.mine_sign_out);
        signInLayout = mView.findViewById(R.id.mine_sign_in);

        setButton = mView.findViewById(R.id.mine_set);
        TextView outTipText = mView.findViewById(R.id.mine_out_text);
        signOutButton = mView.findViewById(R.id.mine_out_btn);
        signInEditButton = mView.findViewById(R.id.mine_in_edit);
        avatarImage = mView.findViewById(R.id.mine_in_img);
        nameText = mView.findViewById(R.id.mine_in_name);
        videoTab = mView.findViewById(R.id.mine_video_btn);
        draftTab = mView.findViewById(R.id.mine_draft_btn);
        operaButton = mView.findViewById(R.id.mine_fragment_opera);

        videoLayout = mView.findViewById(R.id.mine_video_view);
        draftLayout = mView.findViewById(R.id.mine_draft_view);
        draftGrid = mView.findViewById(R.id.mine_drafts_grid);
        draftStatusView = mView.findViewById(R.id.mine_drafts_status_view);
        deleteButton = mView.findViewById(R.id.mine_draft_del);

        setButton.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        draftTab.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        signInEditButton.setOnClickListener(this);

        // 调整顶部状态栏样式
        StatusBarUtils.setLightStatusBar(getActivity());
        // 游客模式登录弹窗
        popupDialog = new LoginDialog(context);
        // Shown by signOutButton's touch handler; confirming moves on to the profile dialog.
        popupDialog.setLoginListener(new LoginDialog.LoginListener() {
            @Override
            public void onConfirm() {
                // The dialog starts from the current portrait, so a save without a new photo keeps it.
                profileDialog.setAvatarUrl(portrait);
                profileDialog.show();
            }

            @Override
            public void onCancel() {
            }
        });
        // 登录后信息弹窗
        profileDialog = new ProfileDialog(context);
        // Handles avatar picking and the outcome of saving the profile.
        profileDialog.setListener(new ProfileDialog.ProfileDialogListener() {
            @Override
            public void onImageClick() {
                // On API 23 and above both storage permissions must already be granted; if not,
                // the request is sent and onRequestPermissionsResult opens the picker after a
                // grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {///23
                    int selectReadPermission = ContextCompat.checkSelfPermission(context.getApplicationContext(), permissions[0]);
                    int selectWritePermission = ContextCompat.checkSelfPermission(context.getApplicationContext(), permissions[1]);
                    if (selectReadPermission != PackageManager.PERMISSION_GRANTED || selectWritePermission != PackageManager.PERMISSION_GRANTED) {
                        LogUtils.logDebug("TAG", "onItemClick: 询问权限");
                        requestStoragePermission();
                        return;
                    }
                }
                // 跳转到图片选择页面
                startActivity(new Intent(context, ImgFilesActivity.class));
            }

            @Override
            public void onUploadSuccess(String result) {
                LogUtils.logDebug(tag, "onSetDataSuccessClickListener: " + result);
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // data is read with getString and parsed again, so it works whether the server
                    // sends a JSON-encoded string or a nested object, since getString returns an
                    // object's JSON text.
                    String dataStr = resultJson.getString("data");
                    JSONObject data = new JSONObject(dataStr);
                    // A missing nickname or portrait throws JSONException, which reports
                    // profile_update_fail and leaves the header unchanged.
                    nickname = data.getString("nickname");
                    portrait = data.getString("portrait");

                    // 保存新的数据
                    ApiConfig.userName = nickname;
                    ApiConfig.userId = portrait;

                    // View updates go through ThreadHelper.postToMain; afterwards the change is
                    // announced with a PERSONAL_UPDATE_ACTION broadcast.
                    ThreadHelper.postToMain(() -> {
                        profileDialog.dismiss();
                        nameText.setText(nickname);
                        Glide.with(context).load(portrait).into(avatarImage);
                        signOutLayout.setVisibility(View.GONE);
                        signInLayout.setVisibility(View.VISIBLE);

                        Intent intent = new Intent();
                        intent.setAction(DataUpdateReceiver.PERSONAL_UPDATE_ACTION);
                        context.sendBroadcast(intent);
                    });

                } catch (JSONException e) {
                    sendMessage(messageHandler, 0, getResources().getString(R.string.profile_update_fail));
                    e.printStackTrace();
                }
            }

            @Override
            public void onUploadFailure(Exception error) {
                LogUtils.logDebug(tag, "onSetDataFailClickListener: " + error);
                // Failure only shows profile_update_fail through message what 0.
                sendMessage(messageHandler, 0, getResources().getString(R.string.profile_update_fail));
            }
        });

        // 登录与游客
        signOutButton.setOnTouchListener((view, motionEvent) -> {
            // Press feedback: shrink to 0.8 on down, restore over 100 ms on up or cancel; the
            // login dialog opens only on ACTION_UP, so a cancelled gesture opens nothing.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: // 按下
                    signOutButton.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                    signOutButton.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    popupDialog.show();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    signOutButton.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;
            }
            // 一定要返回true，不然获取不到完整的事件
            return true;
        });
        // 编辑
        signInEditButton.setOnTouchListener((view, motionEvent) -> {
            // Same press pattern; on release it starts SetDataActivity.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: // 按下
                    signInEditButton.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                    signInEditButton.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    startActivity(new Intent(context, SetDataActivity.class));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    signInEditButton.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;
            }
            // 一定要返回true，不然获取不到完整的事件
            return true;
        });
        // 删除
        operaButton.setOnTouchListener((view, motionEvent) -> {
            // Toggles modes on release. Entering select mode passes false to setSelectMode and
            // shows the delete button with its count; leaving passes true, hides the button and
            // clears selectedDrafts so no old selection remains.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: // 按下
                    operaButton.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                    operaButton.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    if (isNormalMode) {
                        isNormalMode = false;
                        // draftAdapter exists once refreshDrafts has found a draft, and selectTab
                        // shows this button only when drafts exist.
                        draftAdapter.setSelectMode(false);
                        operaButton.setText(getResources().getString(R.string.draft_cancel));
                        operaButton.setBackground(getResources().getDrawable(R.drawable.yellow_bg_12dp));
                        deleteButton.setVisibility(View.VISIBLE);
                        updateDeleteButton();
                        draftAdapter.notifyDataSetChanged();
                    } else {
                        isNormalMode = true;
                        draftAdapter.setSelectMode(true);
                        operaButton.setText(getResources().getString(R.string.draft_select));
                        operaButton.setBackground(getResources().getDrawable(R.drawable.red_white_12));
                        deleteButton.setVisibility(View.GONE);
                        selectedDrafts.clear();
                        draftAdapter.notifyDataSetChanged();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    operaButton.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;
            }
            // 一定要返回true，不然获取不到完整的事件
            return true;
        });

        // The receiver field outlives a recreated view, so the previous registration is removed
        // before a new one is made.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = new DataUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DataUpdateReceiver.DATA_UPDATE_ACTION);
        context.registerReceiver(receiver, filter);

        // 设置数据变化监听器
        receiver.setDataListener(new DataUpdateReceiver.DataUpdateListener() {
            @Override
            public void onDataUpdate() {
                // 处理数据变化的逻辑
                signOutLayout.setVisibility(View.VISIBLE);
                signInLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Switches tab text color, underline and visible panel. The select button appears only on the
     * drafts tab and only when drafts exist.
     */
    private void selectTab(boolean showVideos) {
        if (showVideos) {
            videoTab.setTextColor(getResources().getColor(R.color.black));
            videoTab.setCompoundDrawables(null, null, null, selectedTabIcon);
            draftTab.setTextColor(getResources().getColor(R.color.r4d000000));
            draftTab.setCompoundDrawables(null, null, null, null);
            operaButton.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            draftLayout.setVisibility(View.GONE);
        } else {
            draftTab.setTextColor(getResources().getColor(R.color.black));
            draftTab.setCompoundDrawables(null, null, null, selectedTabIcon);
            videoTab.setTextColor(getResources().getColor(R.color.r4d000000));
            videoTab.setCompoundDrawables(null, null, null, null);
            if (drafts.size() > 0) {
                operaButton.setVisibility(View.VISIBLE);
            } else {
                operaButton.setVisibility(View.GONE);
            }
            videoLayout.setVisibility(View.GONE);
            draftLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the account; if either binding flag is true the user counts as signed in:
     * ApiConfig.isExporting is set, any nickname and portrait are copied into fields and
     * ApiConfig, and the signed-in layout shows. Otherwise the signed-out layout shows.
     */
    private void loadAccountInfo() {
        // 网络获取
        ApiClient.getAccountInfo(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtils.logDebug(tag, "onFinish: mine " + message);
                ThreadHelper.postToMain(() -> {
                    try {
                        JSONObject resultJson = new JSONObject(message);
                        String dataStr = resultJson.getString("data");
                        JSONObject data = new JSONObject(dataStr);

                        // getBoolean throws when a key is absent, so a response lacking either
                        // flag leaves the layout as it was.
                        boolean googleBind = data.getBoolean("googleBind");
                        boolean faceBind = data.getBoolean("facebookBind");

                        // 绑定判断
                        if (googleBind || faceBind) {
                            ApiConfig.isExporting = true;
                            if (data.has("nickname")) {
                                nickname = data.getString("nickname");
                                ApiConfig.userName = nickname; // 保存新的数据
                                nameText.setText(nickname);
                            }
                            if (data.has("portrait")) {
                                portrait = data.getString("portrait");
                                ApiConfig.userId = portrait; // 保存新的数据
                                Glide.with(context).load(portrait).into(avatarImage);
                            }
                            signOutLayout.setVisibility(View.GONE);
                            signInLayout.setVisibility(View.VISIBLE);
                        } else {
                            signOutLayout.setVisibility(View.VISIBLE);
                            signInLayout.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure2(Exception error) {
                // Failure is only logged; the header keeps its current state.
                LogUtils.logDebug(tag, "onError: mine ");
                error.printStackTrace();
            }
        });
    }

    /**
     * Rebuilds drafts from the cache folder returned for 8. Each subdirectory is one draft: one
     * with tempA.mp4 becomes a video entry; otherwise it needs settings.json and assets.json and
     * uses the first replaceable asset as thumbnail. Folders matching neither, and malformed
     * assets.json, are skipped.
     */
    private void loadDrafts() {
        // 清除上一次的Json记录
        drafts.clear();
        // selectedDrafts is cleared too so its position keys never point into the old list.
        selectedDrafts.clear();
        String draftsPath = FileUtils.getCacheDirPath(context, 8);
        File f = new File(draftsPath);
        // A missing folder or failed listing leaves the list empty, which refreshDrafts shows as
        // the empty state.
        if (!f.exists()) return;
        File[] files = f.listFiles();
        // 草稿箱文件加载
        if (files == null) return;

        for (int i = files.length - 1; i >= 0; i--) {
            File sonFile = files[i];
            if (!sonFile.exists() || !sonFile.isDirectory()) {
                continue;
            }
            // 判断预览视频是否存在，如果存在就展示
            String newMp4Path = sonFile.getAbsolutePath() + "/tempA.mp4";
            File newMp4 = new File(newMp4Path);
            if (newMp4.exists()) {
                // Video drafts use the six-argument MediaBean with tempA.mp4's modification time;
                // the stored path is the draft folder, which openDraft and deletion both rely on.
                MediaBean jsonBean = new MediaBean(0, "", sonFile.getAbsolutePath(), 1L, newMp4.lastModified(), 1);
                drafts.add(jsonBean);
            } else {
                String setPath = sonFile.getAbsolutePath() + "/settings.json";
                String assetsPath = sonFile.getAbsolutePath() + "/assets.json";
                File setFile = new File(setPath);
                File assetsFile = new File(assetsPath);
                if (setFile.exists() && assetsFile.exists()) {
                    String file_path = FileUtils.readTextFile(sonFile.getAbsolutePath(), "assets.json");
                    try {
                        JSONObject jsonObj = new JSONObject(file_path);
                        JSONArray assetsArray = jsonObj.getJSONArray("assets");
                        String thumbPath = "";
                        for (int i1 = 0; i1 < assetsArray.length(); i1++) {
                            JSONObject jsonObject = assetsArray.getJSONObject(i1);
                            // replaceable may be a number, boolean or string; String.valueOf lets
                            // 1, "1", true and "true" all count.
                            Object obj = jsonObject.get("replaceable");
                            String replaceable = String.valueOf(obj);
                            boolean isReplace = replaceable.equals("1") || replaceable.equals("true");
                            // 取第一个可替换素材作为缩略图
                            if (isReplace) {
                                String p = jsonObject.getString("p");
                                thumbPath = p;
                                break;
                            }
                        }
                        // With no replaceable asset thumbPath stays empty and this path is the
                        // folder plus a slash, so the exists check tests the folder itself.
                        String filePath = sonFile.getAbsolutePath() + "/" + thumbPath;
                        File thumbImg = new File(filePath);
                        if (thumbImg.exists()) {
                            // Image drafts use the thumbnail's modification time; getPath() again
                            // yields the draft folder.
                            MediaBean imageBean = new MediaBean(-1, sonFile.getAbsolutePath() + "/" + thumbPath, sonFile.getAbsolutePath(), thumbImg.lastModified(), 1);
                            drafts.add(imageBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (drafts.size() > 0) {
            // Ordered by getDuration() with larger values first: the comparator returns 1 when the
            // first is smaller, so 5, 9, 7 end as 9, 7, 5.
            Collections.sort(drafts, new Comparator<MediaBean>() {
                public int compare(MediaBean file1, MediaBean file2) {
                    if (file1.getDuration() < file2.getDuration()) {
                        return 1;
                    } else if (file1.getDuration() == file2.getDuration()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
    }

    @Override
    public void onDraftClick(DraftsAdapter.DraftViewHolder holder, int position) {
        if(isNormalMode){
            ApiConfig.draftPath = drafts.get(position).getPath();
            // 跳转到草稿箱项目
            openDraft(ApiConfig.draftPath + "/");
        }else{
            //选中相应的file
            if (selectedDrafts.containsKey(position)) {
                selectedDrafts.remove(position);
                holder.maskImage.setImageResource(R.mipmap.draft_not);
            } else {
                selectedDrafts.put(position,drafts.get(position));
                holder.maskImage.setImageResource(R.mipmap.draft_selected);
            }
            //设置删除按钮和计数
            updateDeleteButton();
        }
    }

    /**
     * Removes each selected bean from drafts by object, not index, so earlier removals do not
     * shift which entries go, and deletes its folder recursively. The screen then returns to
     * normal mode as the cancel branch in initView does, and an empty list switches to the empty
     * state.
     */
    private void deleteSelectedDrafts() { // 删除草稿箱
        for (int order : selectedDrafts.keySet()) {
            MediaBean jsonBean = selectedDrafts.get(order);
            LogUtils.logDebug("TAG", "onClick: 删除 " + order);
            drafts.remove(jsonBean);
            FileUtils.deleteRecursively(new File(jsonBean.getPath()));
        }
        isNormalMode = true;
        draftAdapter.setSelectMode(true);
        operaButton.setText(getResources().getString(R.string.draft_select));
        operaButton.setBackground(getResources().getDrawable(R.drawable.red_white_12));
        deleteButton.setVisibility(View.GONE);
        selectedDrafts.clear();
        draftAdapter.notifyDataSetChanged();
        LogUtils.logDebug("TAG", "delFile: 删除后的个数 " + drafts.size());
        if(drafts.size() <=0 ){
            operaButton.setVisibility(View.GONE);
            draftStatusView.showStatus(3);
        }
    }

    /*-----------------模版相关-----------------*/
    private void openDraft(final String path) {
        // Only one draft opens at a time: the flag is taken here and released on every path, by
        // finishTemplateLoad or, when a download is needed, before it starts.
        if (isTemplateIdle) { // 待命状态才能操作
            isTemplateIdle = false;
            loadingDialog.show();
            ThreadHelper.postToWorker(new Runnable() {
                @Override
                public void run() {
                    // The edit session is reset before restoreDraftData writes the draft's paths
                    // into ApiConfig.
                    AppUtils.resetEditSession();

                    // 恢复草稿箱数据
                    boolean isRestored = restoreDraftData(path);
                    if (isRestored) {
                        mergePath = path + "tempA.mp4";

                        // 模板id定位
                        String file_path = FileUtils.readTextFile(path, "data.txt");
                        try {
                            JSONObject object = new JSONObject(file_path);
                            ApiConfig.searchKeyword = object.getString("template");
                            ApiConfig.templateId = object.getString("templateId");
                            ApiConfig.templateName = object.getString("templateName");
                            if (object.has("templateImg")){
                                ApiConfig.templateImg = object.getString("templateImg");
                            }
                            // 判断模板完整性
                            if (new File(ApiConfig.searchKeyword).exists()) {
                                LogUtils.logDebug("TAG", "run: 存在 " + ApiConfig.searchKeyword);
                                int loadResult = applyTemplateTexts(ApiConfig.searchKeyword, templateTexts);
                                finishTemplateLoad(false);
                                if (loadResult != 1) { // 正常模板
                                    Intent editIntent = new Intent(context, MergeActivity.class);
                                    editIntent.putExtra("mergePath", mergePath);
                                    startActivity(editIntent);   // 跳转到预览页
                                } else { // 使用lottie的模板
                                    Intent editIntent = new Intent(context, LMergeActivity.class);
                                    startActivity(editIntent);   // 跳转到预览页
                                }
                            } else {
                                // 下载到指定的文件路径
                                isTemplateIdle = true;
                                if (AppUtils.isNetworkAvailable(context)) { // 网络已连接
                                    // 根据模版ID获取模版详情，来获取模版的下载地址
                                    ApiClient.getFormworkDetail(String.valueOf(ApiConfig.templateId), new ApiClient.ResultCallback() {
                                        @Override
                                        public void onSuccess(String message) {
                                            // A non-zero code, missing data or missing epUrl ends
                                            // as a damaged draft; otherwise
                                            // AppUtils.downloadTemplate receives messageHandler,
                                            // whose case 48 completes the open.
                                            TemplateParam data = new Gson().fromJson(message, TemplateParam.class);
                                            if (data.getCode() == 0) {
                                                TemplateBean item = data.getData();
                                                if (item != null) {
                                                    String savePath = AppUtils.getTemplateCacheName(item.getId(), item.getShortCode());
                                                    String downloadUrl = item.getEpUrl();
                                                    if (downloadUrl != null) {
                                                        AppUtils.downloadTemplate(getContext(), downloadUrl, savePath, messageHandler, true);
                                                    } else {
                                                        finishTemplateLoad(true);
                                                    }
                                                } else {
                                                    finishTemplateLoad(true);
                                                }
                                            } else {
                                                finishTemplateLoad(true);
                                            }
                                        }

                                        @Override
                                        public void onFailure2(Exception error) {
                                            finishTemplateLoad(true);
                                        }
                                    });
                                } else {
                                    // 尚未获取到指定的模板数据
                                    ThreadHelper.postToMain(() -> {
                                        loadingDialog.dismiss();
                                    });
                                    sendMessage(messageHandler, 0, getResources().getString(R.string.network_error));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.logDebug(tag, "run: 失败 1 ");
                            finishTemplateLoad(true);
                        }
                    } else {
                        LogUtils.logDebug(tag, "run: 失败 0 ");
                        finishTemplateLoad(true);
                    }
                }
            });
        }
    }

    /**
     * Reads data.txt under projectPath, which must end with a separator, and fills
     * ApiConfig.labelMap, descMap and titleMap plus templateTexts. Returns false when data.txt is
     * missing, JSON is malformed, or a label or crop file no longer exists, which openDraft
     * reports as a damaged draft.
     */
    private boolean restoreDraftData(String projectPath) {
        String dataPath = projectPath + "data.txt";
        File dataFile = new File(dataPath);
        if (dataFile.exists()) {
            String file_path = FileUtils.readTextFile(projectPath, "data.txt");
            try {
                JSONObject object = new JSONObject(file_path);

                // 恢复标签地址Path
                JSONObject pathObj = new JSONObject(object.getString("selectPath"));
                Iterator<String> selectKeys = pathObj.keys();
                while (selectKeys.hasNext()) {
                    String key = selectKeys.next();
                    String value = pathObj.getString(key);
                    File labelFile = new File(value);
                    if (!labelFile.exists()) {
                        LogUtils.logDebug(tag, "run: 失败 2 ");
                        return false;
                    }
                    ApiConfig.labelMap.put(Integer.parseInt(key), value);
                }

                // 恢复封面裁剪图Path
                JSONObject cropObj = new JSONObject(object.getString("cropPath"));
                Iterator<String> cropKeys = cropObj.keys();
                while (cropKeys.hasNext()) {
                    String key = cropKeys.next();
                    String value = cropObj.getString(key);
                    // Crop paths are checked under /drafts/save/ instead of /drafts/temp/, so
                    // .../drafts/temp/c1.png is looked up as .../drafts/save/c1.png.
                    value = value.replace("/drafts/temp/", "/drafts/save/"); //草稿的Path
                    File cropFile = new File(value);
                    if (!cropFile.exists()) {
                        LogUtils.logDebug(tag, "run: 失败 3 ");
                        return false;
                    }
                    ApiConfig.descMap.put(Integer.parseInt(key), value);
                }

                // allPath is optional and its paths are not checked on disk.
                if (object.has("allPath")) {
                    // 恢复裁剪图标题Path
                    JSONObject titleObj = new JSONObject(object.getString("allPath"));
                    Iterator<String> titleKeys = titleObj.keys();
                    while (titleKeys.hasNext()) {
                        String key = titleKeys.next();
                        String value = titleObj.getString(key);
                        ApiConfig.titleMap.put(Integer.parseInt(key), value);
                    }
                }

                // Cleared even without setText so texts from a previously opened draft never carry
                // over.
                templateTexts.clear();
                if (object.has("setText")) {
                    // 恢复模版文本
                    String templateText = object.getString("setText");
                    templateTexts.clear();
                    // An empty setText means no texts; values are added in the order keys()
                    // yields, and applyTemplateTexts assigns them to stickers by that position.
                    if (!templateText.isEmpty()) {
                        JSONObject textObj = new JSONObject(templateText);
                        Iterator<String> textKeys = textObj.keys();
                        while (textKeys.hasNext()) {
                            String key = textKeys.next();
                            String value = textObj.getString(key);
                            templateTexts.add(value);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.logDebug(tag, "run: 失败 5 ");
                return false;
            }
        } else {
            LogUtils.logDebug(tag, "run: 失败 6 ");
            return false;
        }
        return true;
    }

    // 加载数据完成
    private void finishTemplateLoad(final boolean hasErr) {

        // UI work goes through ThreadHelper.postToMain because callers include the worker,
        // ApiClient callbacks and messageHandler. It releases isTemplateIdle and closes
        // loadingDialog; success sets ApiConfig.isPlaying, failure shows the damaged-draft toast.
        ThreadHelper.postToMain(new Runnable() {
            @Override
            public void run() {
                isTemplateIdle = true;
                loadingDialog.dismiss();
                if (hasErr) {
                    showDraftDamaged();
                } else {
                    ApiConfig.isPlaying = true;
                }
            }
        });
    }

    private void showDraftDamaged() {
        // Shown as a toast through messageHandler's what 0 case.
        sendMessage(messageHandler, 0, getResources().getString(R.string.draft_file_damage));
    }

    /**
     * Parses config.v1.json from the template folder with AppUtils.parseTemplateConfig; a result
     * of 1 selects LMergeActivity at both call sites and skips text assignment. Otherwise text i
     * goes to ApiConfig.stickerList entry i, so the list needs at least texts.size() entries;
     * texts "A","B" set stickers 0 and 1.
     */
    private int applyTemplateTexts(String sourcePath, List<String> texts) {
        String file_path = FileUtils.readTextFile(sourcePath, "config.v1.json");
        int loadResult = AppUtils.parseTemplateConfig(file_path, true);
        if (loadResult != 1) {
            for (int i = 0; i < texts.size(); i++) {
                String text = texts.get(i);
                EffectBean stickerBean = ApiConfig.stickerList.get(i);
                stickerBean.getFont().setText(text);
                // effectList entries are matched by reference (==), so only the identical instance
                // gets the text, never an equal copy.
                for (EffectBean sticker : ApiConfig.effectList) {
                    if (stickerBean == sticker) {
                        sticker.getFont().setText(text);
                    }
                }
            }
        }
        return loadResult;
    }

    /*-----------------其它JAVA-----------------*/
    /**
     * 使用Handler发送消息
     *
     * @param mHandler 传递的Handler
     * @param what     消息类型
     * @param obj      发送的内容
     */
    public void sendMessage(Handler mHandler, int what, String obj) {
        // Builds a plain Message with what and obj and queues it; sent to messageHandler, what 0
        // shows obj as a toast.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
