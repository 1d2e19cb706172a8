package app.download.event;

/**
 * Named by DownloadBuilder; it uses it as a type only.
 */
public interface DownloadHandler {
}
