/*
 * Describes one download request as read-only values such as URL, save location, checksums, MIME
 * type and flags, exposed through the DownloadCause getters. Instances come only from the nested
 * DownloadInfoBuilder, whose setters collect values before build() copies them into a new object.
 * Because the fields have no setters, a built object keeps whatever values the builder held when
 * build() ran. Description, chunk count and JSON header are not taken from the builder and come
 * back as fixed empty values.
 */
package app.download.model;

import org.json.JSONObject;

/**
 * Contains information about a download request.
 */
@Deprecated
public class DownloadInfo implements DownloadCause {
  private String mimeType;
  private boolean resumable;
  private boolean forced;
  private String etag;
  private String md5;
  private String name;
  private Object extra;
  private String url;
  private String savePath;
  private String fileName;
  private String title;

  /**
   * Private, so build() is the only way to create an instance. It copies eleven builder values one
   * by one, so later setter calls on the same builder leave objects that are already built
   * unchanged.
   */
  private DownloadInfo(DownloadInfoBuilder builder) {
    this.url = builder.url;
    this.resumable = builder.resumable;
    this.name = builder.name;
    this.mimeType = builder.mimeType;
    this.etag = builder.etag;
    this.md5 = builder.md5;
    this.savePath = builder.savePath;

    this.fileName = builder.fileName;
    this.extra = builder.extra;
    this.forced = builder.forced;

    this.title = builder.title;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getMimeType() {
    return mimeType;
  }

  @Override
  public String getEtag() {
    return etag;
  }

  @Override
  public String getMd5() {
    return md5;
  }

  @Override
  public String getSavePath() {
    return savePath;
  }

  @Override
  public String getFileName() {
    return fileName;
  }

  /**
   * Returns the same object reference that was passed to setExtra, so changes made to that object
   * show through every DownloadInfo built with it.
   */
  @Override
  public Object getExtra() {
    return extra;
  }

  @Override
  public boolean isResumable() {
    return resumable;
  }

  @Override
  public boolean isForced() {
    return forced;
  }

  /**
   * Each setter stores its argument without checks and returns this, so calls chain. Values that
   * are never set stay null for objects and false for booleans, and those defaults pass straight
   * into the built DownloadInfo.
   */
  public static final class DownloadInfoBuilder {
    private String savePath;
    private String fileName;
    private String url;
    private String tag;
    private String name;
    private String referer;
    private String mimeType;
    private String etag;
    private String md5;
    private Object extra;
    private String description;
    private boolean cancellable;
    private boolean resumable;
    private boolean retryable;
    private String note;
    private boolean forced;
    private String title;

    public DownloadInfoBuilder setUrl(String url) {
      this.url = url;
      return this;
    }

    public DownloadInfoBuilder setResumable(boolean resumable) {
      this.resumable = resumable;
      return this;
    }

    public DownloadInfoBuilder setName(String name) {
      this.name = name;
      return this;
    }

    public DownloadInfoBuilder setMimeType(String mimeType) {
      this.mimeType = mimeType;
      return this;
    }

    public DownloadInfoBuilder setEtag(String etag) {
      this.etag = etag;
      return this;
    }

    public DownloadInfoBuilder setMd5(String md5) {
      this.md5 = md5;
      return this;
    }

    public DownloadInfoBuilder setSavePath(String savePath) {
      this.savePath = savePath;
      return this;
    }

    public DownloadInfoBuilder setFileName(String fileName) {
      this.fileName = fileName;
      return this;
    }

    public DownloadInfoBuilder setExtra(Object extra) {
      this.extra = extra;
      return this;
    }

    public DownloadInfoBuilder setForced(boolean forced) {
      this.forced = forced;
      return this;
    }

    public DownloadInfoBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

    /**
     * Every call creates a new DownloadInfo from the builder's current values, so one builder can
     * produce several separate snapshots, for example before and after a setUrl call.
     */
    public DownloadInfo build() {
      return new DownloadInfo(this);
    }
  }

  /**
   * Always null, whatever was passed to the builder.
   */
  @Override
  public String getDescription() {
    return null;
  }

  /**
   * Always 0, because the builder offers no chunk setting.
   */
  @Override
  public int getChunkCount() {
    return 0;
  }

  /**
   * Always null, whatever was passed to the builder.
   */
  @Override
  public JSONObject getJsonHeader() {
    return null;
  }

}
