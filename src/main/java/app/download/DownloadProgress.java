package app.download;

/**
 * Bytes written so far and the size the server announced (-1 when it gave none).
 */
public class DownloadProgress {
    public final long currentBytes;
    public final long totalBytes;

    public DownloadProgress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "DownloadProgress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + "}";
    }
}
