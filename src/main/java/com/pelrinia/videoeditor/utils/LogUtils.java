/*
 * Debug, error and info logging under the single Android tag "CommonSDK", with the caller's tag in
 * brackets before the message, e.g. "[Foo] started".
 */
package com.pelrinia.videoeditor.utils;

import android.util.Log;

import app.config.ApiConfig;

public class LogUtils {
    /**
     * The value is copied from ApiConfig.isDownloading once, when this class is initialised, so
     * later changes to that flag do not switch logging on or off.
     */
    private static boolean debugEnabled = ApiConfig.isDownloading; // 控制调试日志显示的开关

    public static void logDebug(String tag, String message) {
        if (debugEnabled) {
            Log.d("CommonSDK", formatMessage(tag, message));
        }
    }

    public static void logError(String tag, String message) {
        if (debugEnabled) {
            Log.e("CommonSDK", formatMessage(tag, message));
        }
    }

    public static void logInfo(String tag, String message) {
        if (debugEnabled) {
            Log.i("CommonSDK", formatMessage(tag, message));
        }
    }

    private static String formatMessage(String tag, String message) {
        return "[" + tag + "] " + message;
    }
}
