package app.download.event;

import java.io.File;

import org.json.JSONObject;

import app.downloader.exception.FileWriteException;

/**
 * Interface for file writing operations.
 */
public interface FileWriter {
  /**
   * Writes a file together with its JSON header.
   *
   * @param oldMd5 Previous MD5 hash
   * @param md5    New MD5 hash
   * @param file   Target file
   * @param header JSON header to write
   */
  void writeFile(String oldMd5, String md5, File file, JSONObject header)
    throws FileWriteException;
}
