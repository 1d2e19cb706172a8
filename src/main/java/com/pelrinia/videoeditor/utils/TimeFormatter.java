/*
 * Turns millisecond durations into clock strings such as "02:05" or "01:02:05", and into decimal
 * seconds. Negative input is treated as zero.
 */
package com.pelrinia.videoeditor.utils;

import android.text.TextUtils;

import java.text.NumberFormat;

public class TimeFormatter {

    public static String formatMinSec(long ms) {
        return formatTime("%02d:%02d", ms);
    }

    public static String formatHourMinSec(long ms) {
        return formatTime("%02d:%02d:%02d", ms);
    }

    public static String formatDuration(long duration) {
        // duration / 1000 is integer division, so 3599999 ms counts as 3599 s and still gets
        // minutes and seconds, "59:59".
        if (Math.round(duration / 1000) >= 3600) {
            String ret = formatHourMinSec(duration);
            if (ret.equals("00:00:00")) {
                return "00:00:00";
            }
            return ret;
        } else {
            String out = formatMinSec(duration);
            if (out.equals("00:00")) {
                return "00:00";
            }
            return out;
        }
    }

    public static String formatTime(String layout, long ms) {
        if (ms <= 0) {
            ms = 0;
        }
        //去掉小数
        int totalSeconds = (int) (ms / 1000);
        int second = totalSeconds % 60;
        int minute = totalSeconds / 60 % 60;
        int hour = totalSeconds / 3600;

        if ("%02d:%02d".equals(layout))
            return String.format(layout, minute, second);
        else if ("%02d:%02d:%02d".equals(layout))
            return String.format(layout, hour, minute, second);
        else {
            // Any other non-empty layout receives hour, minute and second in that order; a null or
            // empty layout falls back to the full clock form.
            layout = TextUtils.isEmpty(layout) ? "%02d:%02d:%02d" : layout;
            return String.format(layout, hour, minute, second);
        }
    }

    /**
     * 将毫秒时长变为1.2这种秒数形式
     *
     * @param num
     * @return
     */
    public static String formatSeconds(long num, int fractionDigits) {
        // Locale-dependent: 1234 ms with one fraction digit gives "1.2" in English but "1,2" where
        // a comma is the decimal separator.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        /* 设置数的小数部分所允许的最大位数 */
        formatter.setMaximumFractionDigits(fractionDigits);
        return formatter.format(num / 1000.0);
    }

}
