package app.download.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download.data.DownloadTask;

/**
 * Listener interface for download events.
 */
public interface DownloadListener {
  /**
   * Takes no arguments, so it carries no task or options. Listeners that need those must wait for
   * onTaskStart.
   */
  void onBegin();

  /** Called before individual task execution begins.
   * @param info Download task information
   * @param options Task-specific options
   */
  void onTaskStart(@NonNull DownloadTaskInfo info,
                   @Nullable DownloadOptions options);

  /**
   * Receives a DownloadTask rather than DownloadTaskInfo. No nullability is declared, so
   * implementations should tolerate null.
   */
  void onStarted(DownloadTask request);

  /** Called when download progress updates.
   * @param request Download task
   * @param progress Current progress
   */
  void onProgress(DownloadTask request, int progress);

  /** Called when a download is paused.*/
  void onPaused(DownloadTask request);

  /** Called when a download retry attempt starts.
   * @param request Download task
   * @param retryCount Current retry attempt number
   */
  void onRetry(DownloadTask request, int retryCount);

  /** Called on successful download completion.
   * @param request Download task
   */
  void onCompleted(DownloadTask request);
}
