package app.download.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download.data.DownloadTask;
import app.download.model.DownloadListener;
import app.download.model.DownloadOptions;
import app.download.model.DownloadTaskInfo;

/**
 * Empty implementation of DownloadListener.
 */
public class EmptyDownloadListener implements DownloadListener {

  /**
   * Every callback here does nothing, so a subclass only needs to override the events it cares
   * about. The rest stay silent.
   */
  @Override
  public void onBegin() {
    // Default implementation - do nothing
  }

  @Override
  public void onTaskStart(@NonNull DownloadTaskInfo callback,
                          @Nullable DownloadOptions context) {
    // Default implementation - do nothing
  }

  @Override
  public void onStarted(DownloadTask request) {
    // Default implementation - do nothing
  }

  /**
   * The progress value is dropped with no range check, so out-of-range values pass unnoticed
   * unless a subclass checks them.
   */
  @Override
  public void onProgress(DownloadTask request, int progress) {
    // Default implementation - do nothing
  }

  @Override
  public void onPaused(DownloadTask request) {
    // Default implementation - do nothing
  }

  @Override
  public void onRetry(DownloadTask request, int retryCount) {
    // Default implementation - do nothing
  }

  @Override
  public void onCompleted(DownloadTask request) {
    // Default implementation - do nothing
  }
}
