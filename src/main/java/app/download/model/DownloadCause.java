package app.download.model;

import org.json.JSONObject;

/**
 * What a download was asked for: source, target and the file's identity.
 */
public interface DownloadCause {
  String getTitle();

  String getUrl();

  String getName();

  String getMimeType();

  String getEtag();

  String getMd5();

  String getSavePath();

  String getFileName();

  Object getExtra();

  boolean isResumable();

  boolean isForced();

  String getDescription();

  int getChunkCount();

  JSONObject getJsonHeader();
}
