/*
 * Receives the result of a profile save, posts the loading dialog's dismissal to the main thread,
 * and passes the result or error to the dialog's listener. The listener is called directly on the
 * thread that delivers the callback rather than being posted.
 */
package app.dialog;

import app.thread.ThreadHelper;
import com.pelrinia.videoeditor.utils.ApiClient;

class ProfileUploadCallback implements ApiClient.ResultCallback {

    final ProfileDialog dialog;

    ProfileUploadCallback(ProfileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String result) {
        ThreadHelper.postToMain(() -> dialog.loadingDialog.dismiss());
        dialog.listener.onUploadSuccess(result);
    }

    @Override
    public void onFailure2(Exception e) {
        ThreadHelper.postToMain(() -> dialog.loadingDialog.dismiss());
        dialog.listener.onUploadFailure(e);
    }
}
