package app.download.data;

/**
 * Named by the download model and event interfaces; they use it as a type only.
 */
public interface DialogRequest {
}
