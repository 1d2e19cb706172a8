package app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.pelrinia.videoeditor.R;

/**
 * The app's confirm dialogs, each a ConfirmDialog in the layout that suits it. The dialog shown
 * last is kept in currentDialog so a screen can close it when it goes away. In every dialog "ok"
 * is the action the dialog asks about and "cancel" backs out, except the download failure dialog,
 * whose cancel button is the retry.
 */
public class DialogHelper {

    public static Dialog currentDialog;

    private static void show(Context context, int layoutId, int titleId, int contentId, int okId, int cancelId,
                             ConfirmDialog.ConfirmDialogListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context, layoutId);
        dialog.setTitleText(titleId == 0 ? null : context.getString(titleId))
                .setContentText(contentId == 0 ? "" : context.getString(contentId))
                .setOkText(context.getString(okId))
                .setCancelText(cancelId == 0 ? null : context.getString(cancelId))
                .setListener(listener);
        currentDialog = dialog;
        dialog.show();
    }

    /** First-run consent; the layout links the terms and the privacy policy. */
    public static void showPrivacyPolicy(Context context, ConfirmDialog.ConfirmDialogListener listener) {
        show(context, R.layout.new_dialog_privacy, R.string.dlg_privacy_title, 0,
                R.string.dlg_agree, R.string.dlg_decline, listener);
    }

    public static void showStoragePermission(Context context, ConfirmDialog.ConfirmDialogListener listener) {
        show(context, R.layout.new_dialog_permission, R.string.dlg_permission_title, R.string.dlg_storage_permission,
                R.string.dlg_settings, R.string.dlg_cancel, listener);
    }

    /** One button to the settings, and the close icon. */
    public static void showCameraPermission(Context context, ConfirmDialog.ConfirmDialogListener listener) {
        show(context, R.layout.new_dialog_grant, 0, R.string.dlg_camera_permission,
                R.string.dlg_settings, 0, listener);
    }

    public static void showDeleteConfirm(Context context, ConfirmDialog.ConfirmDialogListener listener) {
        show(context, R.layout.new_dialog_finish, 0, R.string.dlg_delete_content,
                R.string.dlg_delete, R.string.dlg_cancel, listener);
    }

    public static void showExitConfirm(Context context, ConfirmDialog.ConfirmDialogListener listener) {
        show(context, R.layout.new_dialog_finish, 0, R.string.dlg_exit_content,
                R.string.dlg_exit, R.string.dlg_cancel, listener);
    }

    public static void showDiscardConfirm(Context context, ConfirmDialog.ConfirmDialogListener listener) {
        show(context, R.layout.new_dialog_finish, 0, R.string.dlg_discard_content,
                R.string.dlg_discard, R.string.dlg_cancel, listener);
    }

    public static void showDownloadFailed(Context context, ConfirmDialog.ConfirmDialogListener listener) {
        show(context, R.layout.new_dialog_finish, 0, R.string.dlg_download_failed,
                R.string.dlg_cancel, R.string.dlg_retry, listener);
    }

    public static void showLogoutConfirm(Context context, ConfirmDialog.ConfirmDialogListener listener) {
        show(context, R.layout.new_dialog_finish, 0, R.string.dlg_logout_content,
                R.string.dlg_logout, R.string.dlg_cancel, listener);
    }
}
