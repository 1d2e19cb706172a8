/*
 * Handles the server reply to a nickname change started from SetNameActivity. Both outcomes
 * dismiss the activity's loading dialog on the main thread. A successful reply is parsed for the
 * new nickname, which is stored in ApiConfig.userName before the activity closes. A failed request
 * or a malformed reply shows the profile-update-failed toast instead.
 */
package com.pelrinia.videoeditor.activity;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.LogUtils;

import app.config.ApiConfig;
import app.thread.ThreadHelper;

import org.json.JSONException;
import org.json.JSONObject;

class NicknameUpdateListener implements ApiClient.ResultCallback {
  final SetNameActivity activity;

  NicknameUpdateListener(SetNameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(String s) {
    LogUtils.logDebug(activity.className, "onFinish: " + s);
    // The dialog is dismissed before parsing, so it closes even when the reply later turns out to
    // be malformed.
    ThreadHelper.postToMain(() -> activity.loadingDialog.dismiss());
    try {
      JSONObject jsonObject1 = new JSONObject(s);
      // The "data" value is read as text and parsed a second time as its own JSON object; a
      // missing "data" or "nickname" key throws JSONException, so finish() is skipped and the
      // failure toast is shown.
      String data = jsonObject1.getString("data");
      JSONObject dataObject = new JSONObject(data);
      ApiConfig.userName = dataObject.getString("nickname");
      activity.finish();
    } catch (JSONException e) {
      e.printStackTrace();
      ThreadHelper.postToMain(() -> Toast.makeText(activity, activity.getResources().getString(R.string.profile_update_fail), Toast.LENGTH_SHORT).show());
    }
  }

  @Override
  public void onFailure2(Exception e) {
    ThreadHelper.postToMain(() -> {
      activity.loadingDialog.dismiss();
      AppCompatActivity context = activity;
      Toast.makeText(context, context.getResources().getString(R.string.profile_update_fail), Toast.LENGTH_SHORT).show();
    });
  }
}
