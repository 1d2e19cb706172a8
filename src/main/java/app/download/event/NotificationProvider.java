package app.download.event;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download.model.DownloadCause;
import app.download.model.DownloadOptions;
import app.download.model.DownloadTaskInfo;

/**
 * Interface for showing download notifications.
 */
public interface NotificationProvider {
  /**
   * Shows a notification for download events.
   *
   * @param context Android context
   * @param info    Download task information
   * @param options Task configuration
   * @param request Download request details
   */
  void showNotification(@Nullable Context context,
                        @NonNull DownloadTaskInfo info,
                        @Nullable DownloadOptions options,
                        @Nullable DownloadCause request);

  /**
   * Shows a notification with a custom message.
   *
   * @param context Android context
   * @param info    Download task information
   * @param options Task configuration
   * @param request Download request details
   * @param message Custom message to display
   */
  void showNotificationWithMessage(@Nullable Context context,
                                   @NonNull DownloadTaskInfo info,
                                   @Nullable DownloadOptions options,
                                   @Nullable DownloadCause request,
                                   String message);
}
