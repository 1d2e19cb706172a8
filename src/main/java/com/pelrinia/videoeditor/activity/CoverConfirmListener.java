package com.pelrinia.videoeditor.activity;

import app.dialog.ConfirmDialog;
import app.thread.ThreadHelper;

/**
 * Confirm listener whose dir and two paths are fixed at construction; on confirm it passes them to
 * CoverActivity.access$5700.
 */
class CoverConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    final CoverActivity$SaveCallback$ConfirmTask this$2;

    final String val$dir;
    final String val$filepath;
    final String val$inPath;

    CoverConfirmListener(CoverActivity$SaveCallback$ConfirmTask confirmTask, String str, String str2, String str3) {
        this.this$2 = confirmTask;
        this.val$dir = str;
        this.val$filepath = str2;
        this.val$inPath = str3;
    }

    @Override
    public void onConfirm(ConfirmDialog confirmDialog) {
        confirmDialog.dismiss();
        // Showing the loading dialog is posted to the main thread, while access$5700 is called at
        // once on the current thread.
        ThreadHelper.postToMain(() -> this.this$2.this$1.this$0.loadingDialog.show());
        CoverActivity.access$5700(this.this$2.this$1.this$0, this.val$dir, this.val$filepath, this.val$inPath);
    }

    @Override
    public void onCancel(ConfirmDialog confirmDialog) {
        // Cancel only closes the dialog; no further call is made.
        confirmDialog.dismiss();
    }

    @Override
    public void onClose(ConfirmDialog confirmDialog) {
    }
}
