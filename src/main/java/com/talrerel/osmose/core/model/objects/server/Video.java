package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;

/** A video of the catalog. */
public class Video implements Serializable {

  private final long id;
  private final Catalog catalog;
  private final String name;
  private final String reference;
  private final long position;

  public Video(final VideoTempData data) {
    this.id = data.id;
    this.catalog = data.catalog;
    this.name = data.name;
    this.reference = data.reference;
    this.position = data.position;
  }

  public Catalog catalog() {
    return catalog;
  }

  public long id() {
    return id;
  }

  public String name() {
    return name;
  }

  public long position() {
    return position;
  }

  public String reference() {
    return reference;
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
