package app.util;

import app.ad.log.AdLog;

/**
 * Small string helpers of the ad layer.
 */
public class StringHelper {
    public static StringBuilder toBuilder(String start) {
        return new StringBuilder(start);
    }

    public static void logValue(String label, int value, String tag) {
        AdLog.logInfo(tag, label + value);
    }
}
