package app.downloader.depend;

/**
 * Returned by DownloadTaskInfo.getStrategy; used as a type only.
 */
public interface DownloadPolicy {
}
