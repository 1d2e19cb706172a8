package app.download.model;

import app.downloader.model.VerifyResult;

/** Extends DownloadListener with a file verification callback.
 */
public interface ExtendedDownloadListener extends DownloadListener {
  /** Called when file verification completes.
   * @param result Verification result
   */
  void onFileVerified(VerifyResult result);
}
