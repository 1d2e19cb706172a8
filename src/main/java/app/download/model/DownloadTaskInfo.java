package app.download.model;

import app.download.data.DownloadError;
import app.download.data.DownloadStatus;
import app.downloader.depend.DownloadPolicy;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Interface for accessing download task properties.
 * Provides access to download configuration and state information.
 */
public interface DownloadTaskInfo {
  /**
   * Gets the identifier for this download task.
   *
   * @return Task ID
   */
  int getTaskId();

  /**
   * Gets the URL to download from.
   * @return Download URL
   */
  String getUrl();

  /**
   * Gets the list of backup URLs.
   * @return List of backup URLs
   */
  List<String> getBackupUrls();

  /**
   * Gets the display name for this download.
   * @return Download name
   */
  String getName();

  /**
   * Gets the directory for saving downloaded files.
   * @return Save directory path
   */
  String getSavePath();

  /**
   * Gets the filename for the downloaded file.
   * @return Filename
   */
  String getFileName();

  /**
   * Gets the temporary filename.
   * @return Temporary filename
   */
  String getTempName();

  /**
   * Gets HTTP headers to use for the request.
   * @return Map of header names to values
   */
  Map<String, String> getHeaders();

  /**
   * Gets the MIME type of the file.
   * @return MIME type
   */
  String getMimeType();

  /**
   * Gets the MD5 hash of the file.
   * @return MD5 hash string
   */
  String getMd5();

  /**
   * Gets the ETag.
   * @return ETag value
   */
  String getEtag();

  /**
   * Gets the size of the file in bytes.
   * @return File size in bytes
   */
  long getTotalBytes();

  /**
   * Gets the number of bytes downloaded so far.
   * @return Downloaded bytes
   */
  long getDownloadedBytes();

  /**
   * Checks if the download can be resumed.
   * @return true if resumable
   */
  boolean isResumable();

  /**
   * Checks if the download is running in silent mode.
   * @return true if silent
   */
  boolean isSilent();

  /**
   * Checks if notifications are enabled for this download.
   * @return true if notifications are enabled
   */
  boolean isNotificationEnabled();

  /**
   * Checks if the download should be forced to redownload.
   * @return true if force redownload
   */
  boolean isForceRedownload();

  /**
   * Gets the maximum number of retry attempts.
   * @return Maximum retries
   */
  int getMaxRetries();

  /**
   * The chunk count for the task. This interface sets no range, so zero or negative values are not
   * ruled out. Callers should guard before dividing by it or sizing arrays from it.
   */
  int getChunkCount();

  /**
   * Checks if downloads should only occur on Wi-Fi.
   * @return true if Wi-Fi only
   */
  boolean isWifiOnly();

  /**
   * Gets the referer URL to use for the request.
   * @return Referer URL
   */
  String getReferer();

  /**
   * Gets the cookie header value to use for the request.
   * @return Cookie string
   */
  String getCookie();

  /**
   * Gets the User-Agent header value to use for the request.
   * @return User-Agent string
   */
  String getUserAgent();

  /**
   * Gets the strategy for this download.
   * @return Download strategy
   */
  DownloadPolicy getStrategy();

  /**
   * Checks if the download has been canceled.
   * @return true if canceled
   */
  boolean isCancelled();

  /**
   * Gets the status of the download.
   * @return Download status
   */
  DownloadStatus getStatus();

  /**
   * Checks if the download is currently running.
   * @return true if running
   */
  boolean isRunning();

  /**
   * Gets the timestamp when the download was started.
   * @return Start timestamp
   */
  long getStartTime();

  /**
   * Gets the list of host names to exclude from downloading
   */
  List<String> getExcludedHosts();

  /**
   * Gets the download error.
   * @return Download error
   */
  DownloadError getError();

  /**
   * Free-form JSON extras attached to the task. No key set is declared and null is not excluded,
   * so check for null and for missing keys before reading. Keep it apart from getConfig, which is
   * a separate object.
   */
  JSONObject getExtras();

  /**
   * Task configuration as JSON, separate from getExtras. No schema or non-null guarantee is
   * declared here, so readers should use opt-style lookups or catch JSON errors rather than assume
   * keys exist. Cancellation is exposed as isCancelled, while DownloadOptions spells it
   * isCanceled.
   */
  JSONObject getConfig();
}
