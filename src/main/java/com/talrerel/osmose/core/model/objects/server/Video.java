package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;

/** A video of the catalog. */
public class Video implements Serializable {

  public Video(final VideoTempData data) {
  }

  /** Values read from the database, overwritten row after row. */
  public static final class VideoTempData {
    public long id;
    public Catalog catalog;
    public String name;
    public String reference;
    public long position;
  }
}
