/*
 * Lets the user edit the nickname and send it to the server. initData fills the edit box from
 * ApiConfig.userName and remembers that value as initialName. A text watcher enables the done
 * button and changes its colors only while the text differs from initialName. Lifting a touch on
 * the done button rejects text that contains emoji; otherwise it shows a loading dialog and calls
 * ApiClient.updateNickname. On success the returned nickname goes into ApiConfig.userName and the
 * screen finishes, so SetDataActivity shows the new name when it restarts.
 */
package com.pelrinia.videoeditor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.ToastUtils;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.LogUtils;

import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.thread.ThreadHelper;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_setname)
public class SetNameActivity extends BaseActivity {


    @BindView(R.id.setname_back)
    ImageButton nameBack;
    @BindView(R.id.setname_title)
    TextView nameTitle;
    @BindView(R.id.setname_content)
    TextView nameContent;
    @BindView(R.id.setname_text)
    EditText nameText;
    @BindView(R.id.setname_done)
    TextView nameDone;
    /**
     * Null when ApiConfig.userName was null; then the equals check never matches and every edit
     * enables the button.
     */
    private String initialName;
    LoadingDialog loadingDialog;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        // Cancelable, so back dismisses the spinner while the request keeps running.
        loadingDialog = new LoadingDialog(this, R.style.CustomDialog, null);
        loadingDialog.setCancelable(true);
        // Android calls a touch listener only while the view is enabled, so the text watcher's
        // setEnabled gates this. Returning true consumes each event, so ACTION_UP, not a click,
        // sends the request.
        nameDone.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    nameDone.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                    break;
                // Lifting the finger counts as a submit even after it slid off the button, since
                // ACTION_UP still reaches this listener.
                case MotionEvent.ACTION_UP:
                    nameDone.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                    String newName = nameText.getText().toString();
                    // Emoji are checked on the device; for such text the request is never sent and
                    // the break only ends the switch.
                    if (AppUtils.containsEmoji(newName)) {
                        ThreadHelper.postToMain(() -> {
                            ToastUtils.showToast(getResources().getString(R.string.toast_emoji_failed));
                        });
                        break;
                    }
                    // The dialog is dismissed in both callbacks, on the main thread.
                    loadingDialog.show();
                    ApiClient.updateNickname(newName, new ApiClient.ResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            LogUtils.logDebug(className, "onSuccess: " + response);
                            // Dismissing, parsing and finish all run on the main thread through
                            // this post.
                            ThreadHelper.postToMain(() -> {
                                loadingDialog.dismiss();
                                String json = "";
                                try {
                                    // The expected response is {"data": ...}, where "data" holds
                                    // "nickname". If parsing fails, the failure toast shows; the
                                    // dialog is already dismissed and the screen stays open.
                                    JSONObject jsonObject = new JSONObject(response);
                                    json = jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(json);
                                    String data = jsonObject1.getString("nickname");
                                    // Storing the server's value rather than the typed text keeps
                                    // ApiConfig in step with what was saved.
                                    ApiConfig.userName = data;
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast(getResources().getString(R.string.profile_update_fail));
                                }
                            });

                        }

                        @Override
                        public void onFailure2(Exception e) {
                            e.printStackTrace();
                            ThreadHelper.postToMain(() -> {
                                loadingDialog.dismiss();
                                ToastUtils.showToast(getResources().getString(R.string.profile_update_fail));
                            });
                        }

                    });
                    break;
                case MotionEvent.ACTION_CANCEL:
                    nameDone.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                    break;
                default:
                    break;
            }
            return true;
        });

        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the done button is only enabled once the name differs from the current one
                if (s.toString().equals(initialName)) {
                    // For example, with an initial name Ann, typing Anna enables the button, and
                    // deleting the last a disables it again.
                    nameText.setTextColor(getResources().getColor(R.color.r4d000000));
                    nameDone.setEnabled(false);
                    nameDone.setTextColor(getResources().getColor(R.color.r66000000));
                    nameDone.setBackground(getResources().getDrawable(R.drawable.gray_white_2dp));
                } else {
                    nameText.setTextColor(getResources().getColor(R.color.d6000000));
                    nameDone.setEnabled(true);
                    nameDone.setTextColor(getResources().getColor(R.color.black));
                    nameDone.setBackground(getResources().getDrawable(R.drawable.yellow_bg_cor_2));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Disabled before setText. setText fires the watcher with text equal to initialName, which
        // keeps it disabled. With a null name nothing is set, and the button stays disabled until
        // the user types.
        nameDone.setEnabled(false);
        String md_name = ApiConfig.userName;

        if (md_name != null) {
            initialName = md_name;
            nameText.setText(initialName);
            // Places the cursor at the end of the filled-in name.
            nameText.setSelection(initialName.length());
        }
    }

    @OnClick(R.id.setname_back)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setname_back:
                finish();
            break;
        }
    }
}
