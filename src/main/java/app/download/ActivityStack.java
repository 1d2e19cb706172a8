package app.download;

import android.content.Context;

import app.download.request.DownloadTask;

/**
 * The app's downloader: set up once with its timeouts, it fetches a URL into dir/name on a
 * background thread and reports progress, completion and errors on the main thread.
 */
public class ActivityStack {
    private static DownloadConfig config = DownloadConfig.newBuilder().build();

    public static void initialize(Context context) {
        initialize(context, DownloadConfig.newBuilder().build());
    }

    public static void initialize(Context context, DownloadConfig downloadConfig) {
        config = downloadConfig;
    }

    public static DownloadTask.Builder download(String url, String dirPath, String fileName) {
        return new DownloadTask.Builder(url, dirPath, fileName, config);
    }

    /**
     * Stops every running download; their partial files are deleted and no callback follows.
     */
    public static void cancelAll() {
        DownloadTask.cancelAll();
    }
}
