package app.download.event;

import androidx.annotation.NonNull;

import app.download.data.DownloadResult;

/**
 * Download result callback.
 */
public interface DownloadResultListener {
  /**
   * Called on successful download completion.
   *
   * @param result final result object
   */
  void onSuccess(@NonNull DownloadResult result);

  /**
   * Called on download failure.
   *
   * @param result failure result
   */
  void onFailure(@NonNull DownloadResult result);
}
