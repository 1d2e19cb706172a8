package app.downloader.exception;

/**
 * Thrown by FileWriter.writeFile when the file cannot be written.
 */
public class FileWriteException extends Exception {
}
