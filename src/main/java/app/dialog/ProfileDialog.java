/*
 * Shows a profile editor at the bottom of the screen, with an avatar and a nickname field. When
 * the save button is released, it saves both through ApiClient.updateAccount. Avatar taps are
 * forwarded to ProfileDialogListener, and setAvatarUrl loads a picked URL with Glide and records
 * it for the next save. While a save runs, a shared LoadingDialog is shown. ProfileUploadCallback
 * later hides it and reports the outcome to the same listener, reading the package-private
 * loadingDialog and listener fields. Back and outside touches do not close the dialog, so it
 * closes through dismiss, which also hides the loading dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.DeviceUtils;
import com.pelrinia.videoeditor.utils.ToastUtils;
import com.shehuan.niv.NiceImageView;

import app.thread.ThreadHelper;

public class ProfileDialog extends Dialog implements View.OnClickListener {

    private TextView saveButton;
    private NiceImageView avatarView;
    private ImageView editAvatarButton;
    private EditText nameInput;
    /**
     * This field is package-private so ProfileUploadCallback can dismiss it. It is created on the
     * first save and reused after that.
     */
    LoadingDialog loadingDialog;
    private String avatarUrl;
    ProfileDialogListener listener;
    /**
     * This flag is passed to updateAccount along with avatarUrl; setAvatarUrl resets it to false.
     */
    private boolean localImage = false;
    private Context context;

    public ProfileDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_profile);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The loading dialog is hidden too, so it does not outlive this one if dismiss is called
        // during a save.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, avatar taps are ignored. Both the avatar and the edit icon lead to
        // the same callback.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.profile_img:
                case R.id.profile_img_set:
                    listener.onImageClick();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without tracking the event means Dialog's key-up handling never
            // calls onBackPressed, so back does not close the dialog.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void show() {
        int navHeight = DeviceUtils.getNavBarHeight(getContext());
        if (navHeight <= 0) {
            super.show();
        } else {
            //有导航栏时，显示期间暂时设为不可获焦
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            // Unlike the other sheets, this one also hides the system bars here. That happens
            // while the not-focusable flag is still set, before focus is restored.
            setImmersiveMode(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        TextView title = findViewById(R.id.profile_title);
        avatarView = findViewById(R.id.profile_img);
        TextView leftTitle = findViewById(R.id.profile_name_left);
        nameInput = findViewById(R.id.profile_name);
        saveButton = findViewById(R.id.profile_btn);
        editAvatarButton = findViewById(R.id.profile_img_set);
        avatarView.setOnClickListener(this);
        editAvatarButton.setOnClickListener(this);
        // A touch listener is used instead of a click listener, so the button scales down on press
        // and back on release or cancel. Returning true consumes every event, so no click is ever
        // performed.
        saveButton.setOnTouchListener((v, event) -> {
            int onClickType = event.getAction();
            switch (onClickType) {
                case MotionEvent.ACTION_DOWN:
                    saveButton.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                    saveButton.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    String nickName = nameInput.getText().toString();
                    // A nickname containing emoji stops the save before the loading dialog or
                    // network call; returning true still consumes the event.
                    if (AppUtils.containsEmoji(nickName)) {
                        ThreadHelper.postToMain(() -> {
                            ToastUtils.showToast(context.getResources().getString(R.string.toast_emoji_failed));
                        });
                        return true;
                    }
                    // The spinner is made cancelable, so the back key can close it even though
                    // this dialog ignores back.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(context, R.style.CustomDialog, null);
                        loadingDialog.setCancelable(true);
                    }
                    loadingDialog.show();
                    // Each save gets a new callback that holds this dialog; the result arrives
                    // through that callback rather than returning here.
                    ApiClient.updateAccount(localImage, avatarUrl, nickName, new ProfileUploadCallback(this));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    saveButton.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;
            }
            return true;
        });
    }

    public void setListener(ProfileDialogListener listener) {
        this.listener = listener;
    }

    public void setAvatarUrl(String url) {
        avatarUrl = url;
        localImage = false;
        Glide.with(context).load(url).into(avatarView);
    }

    public interface ProfileDialogListener {
        void onImageClick();

        void onUploadSuccess(String userImg1);

        void onUploadFailure(Exception e);
    }

    /**
     * 如果有虚拟按键，对dialog底部适配
     *
     * @param decorView 当前window的根View
     */
    private void setImmersiveMode(View decorView) {
        // The flags below exist from API 19 onward. On older versions the dialog keeps the default
        // system bar behaviour.
        if (Build.VERSION.SDK_INT >= 19) {
            // Sticky immersive mode hides the navigation and status bars and lets a swipe show
            // them briefly. It also lays content out as if the bars were hidden.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
