package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;

/** A file of the catalog (photo, model, texture...), filed under the item it belongs to. */
public class Document implements Serializable {

  private static final String FILE_TYPE_MODEL = "model";

  private final long id;
  private final String url;
  private final Long size;
  private final String fileType;
  private final long fileableId;
  private final String fileableType;
  private final String directory;

  public Document(final long id, final String url, final Long size, final String fileType,
      final long fileableId, final String fileableType, final String directory) {
    this.id = id;
    this.url = url;
    this.size = size;
    this.fileType = fileType;
    this.fileableId = fileableId;
    this.fileableType = fileableType;
    this.directory = directory;
  }

  /**
   * @param isI3dbEnabled Whether the compressed (i3db) form of the models is used.
   * @return Whether the document is downloaded in its compressed form: only models have one.
   */
  public static boolean useCompressedFile(
      final boolean isI3dbEnabled, final String fileType, final String fileableType) {
    return isI3dbEnabled && FILE_TYPE_MODEL.equals(fileType);
  }

  public long id() {
    return id;
  }

  /** @return Directory, relative to the cache, the file is stored in. */
  public String directory() {
    return directory;
  }

  public long fileableId() {
    return fileableId;
  }

  public String fileableType() {
    return fileableType;
  }

  public String fileType() {
    return fileType;
  }

  public Long size() {
    return size;
  }

  public String url() {
    return url;
  }
}
