// Stand-in for ZipManager (com.leo618.zip, not served): unpacks through the served zip4j. Only the
// members the app calls.
package com.leo618.zip;

import android.util.Log;

import net.lingala.zip4j.ZipFile;

import java.io.IOException;

public class ZipManager {

    private static boolean debug;

    public static void debug(boolean enable) {
        debug = enable;
    }

    /** Unpacks the archive into the folder (made when missing) on the calling thread, then reports. */
    public static void unzip(String targetZipFilePath, String destinationFolderPath, IZipCallback callback) {
        boolean success;
        try (ZipFile zipFile = new ZipFile(targetZipFilePath)) {
            zipFile.extractAll(destinationFolderPath);
            success = true;
        } catch (IOException e) {
            if (debug) Log.w("ZipManager", "unzip " + targetZipFilePath, e);
            success = false;
        }
        if (callback != null) {
            callback.onFinish(success);
        }
    }
}
