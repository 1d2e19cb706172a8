package app.downloader.model;

/**
 * Passed to ExtendedDownloadListener.onFileVerified; used as a type only.
 */
public interface VerifyResult {
}
