/*
 * Shows short toasts through one shared Toast built on the application context, updating that same
 * object's text on later calls instead of creating new ones.
 */
package com.pelrinia.videoeditor.utils;

import android.widget.Toast;

import com.pelrinia.videoeditor.base.MyApplication;

public class ToastUtils {

	private static Toast toast = null;

	/**
	 * 复用同一个Toast, 以 LENGTH_SHORT 时长弹出.
	 * 
	 * @param text
	 */ 
	public static void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(MyApplication.appContext, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();

	}

}
