package app.download;

/**
 * Called on the main thread while a download runs.
 */
public interface DownloadProgressListener {
    void onProgress(DownloadProgress progress);
}
