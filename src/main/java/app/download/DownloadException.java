package app.download;

/**
 * Why a download failed: an HTTP status of 400 or more (responseCode), or an I/O failure (cause,
 * responseCode 0).
 */
public class DownloadException extends Exception {
    private final int responseCode;

    public DownloadException(String message, int responseCode, Throwable cause) {
        super(message, cause);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
