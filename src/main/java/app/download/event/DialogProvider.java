package app.download.event;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download.data.DialogRequest;
import app.download.model.DownloadTaskInfo;

/**
 * Interface for creating and managing UI dialogs.
 */
public interface DialogProvider {
  /**
   * Shows an alert dialog with the specified configuration.
   *
   * @param taskId      Download task ID
   * @param activity    Android context
   * @param request     Download task information
   * @param message     Message to display
   * @param icon        Dialog icon
   * @param processType Processing type
   */
  void showAlert(int taskId,
                 @Nullable Context activity,
                 @Nullable DownloadTaskInfo request,
                 String message,
                 Drawable icon,
                 int processType
  );

  /**
   * Creates a dialog for the given download request.
   *
   * @param request Dialog request
   * @return Created dialog instance
   */
  Dialog createDialog(@NonNull DialogRequest request);
}
