package app.download;

/**
 * End of a download, called on the main thread. A cancelled download calls neither.
 */
public interface DownloadCallback {
    void onComplete();

    void onError(DownloadException error);
}
