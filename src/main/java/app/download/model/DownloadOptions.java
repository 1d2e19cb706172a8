package app.download.model;

/**
 * Configuration options for download tasks.
 */
public interface DownloadOptions {
  /**
   * Set the priority level.
   */
  void setPriority(int priority);

  /**
   * Get the configured priority.
   */
  int getPriority();

  /**
   * Number of retry attempts.
   */
  int getRetryCount();

  /**
   * Whether the download is paused.
   */
  boolean isPaused();

  /**
   * Whether the download was canceled.
   */
  boolean isCanceled();
}
