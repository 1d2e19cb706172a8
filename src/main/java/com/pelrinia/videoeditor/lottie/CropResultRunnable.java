/*
 * Runs after an image crop attempt and decides where the crop screen goes next. It acts only while
 * the activity's loading dialog is still showing, so a dismissed dialog suppresses both navigation
 * and the no-face message.
 */
package com.pelrinia.videoeditor.lottie;

import android.content.Intent;

import com.pelrinia.videoeditor.R;

import app.config.ApiConfig;

class CropResultRunnable implements Runnable {
    final LCropImgActivity activity;

    CropResultRunnable(LCropImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean result = this.activity.registerEventBus();
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
            // The boolean from registerEventBus picks between moving on and posting the no-face
            // message through the activity's handler.
            if (result) {
                // For returnToMerge 0 the crop screen just closes. For 1 or 2 the image path is
                // stored in labelMap under cropIndex and the merge screen is started with
                // FLAG_ACTIVITY_CLEAR_TOP. Any other value does nothing.
                switch (this.activity.returnToMerge){
                    case 0:
                        activity.finish();
                        break;
                    case 1:
                    case 2:
                        activity.finish();
                        ApiConfig.labelMap.put(activity.cropIndex, activity.imgPath);
                        Intent intent = new Intent(activity, LMergeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        break;
                    default:
                        break;
                }
            } else {
                activity.sendHandlerMessage(
                        activity.messageHandler, 0, this.activity.getResources().getString(R.string.no_face));
            }
        }

    }
}
