package com.talrerel.osmose.core.model.objects.server;

import app.util.Pair;

import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;

import java.io.Serializable;

/**
 * A room photo of the catalog that furniture can be shown in, with the camera it was taken with
 * (focal length, sensor height, position, rotation).
 */
public class ServerCapture implements CategoryChild, PhotoableSingle, Serializable {

  /** Server table name the capture's documents are filed under. */
  private static final String FILEABLE_TYPE = "server_capture";

  private final long id;
  private final String name;
  private final String description;
  private final Catalog catalog;
  private final float focalLength;
  private final float sensorHeight;
  private final float positionX;
  private final float positionY;
  private final float positionZ;
  private final float rotationW;
  private final float rotationX;
  private final float rotationY;
  private final float rotationZ;
  private final long position;
  private final Category parent;
  private boolean isParentSorted = true;
  private Photo photo;

  public ServerCapture(final ServerCaptureTempData data) {
    this.id = data.id;
    this.name = data.name;
    this.description = data.description;
    this.catalog = data.catalog;
    this.focalLength = data.focalLength;
    this.sensorHeight = data.sensorHeight;
    this.positionX = data.positionX;
    this.positionY = data.positionY;
    this.positionZ = data.positionZ;
    this.rotationW = data.rotationW;
    this.rotationX = data.rotationX;
    this.rotationY = data.rotationY;
    this.rotationZ = data.rotationZ;
    this.position = data.position;
    this.parent = data.parent;
  }

  /** Sorts the capture among others by its own position rather than by its category's order. */
  public void disableParentSorting() {
    isParentSorted = false;
  }

  public Catalog catalog() {
    return catalog;
  }

  public String description() {
    return description;
  }

  public float focalLength() {
    return focalLength;
  }

  @Override
  public Pair<String, Long> getFileableInfo() {
    return new Pair<>(FILEABLE_TYPE, id);
  }

  @Override
  public long id() {
    return id;
  }

  /** @return Whether the capture follows the order of its category. */
  public boolean isParentSorted() {
    return isParentSorted;
  }

  public String name() {
    return name;
  }

  /** @return The category listing the capture, or null. */
  public Category parent() {
    return parent;
  }

  @Override
  public Photo photo() {
    return photo;
  }

  public long position() {
    return position;
  }



  public float sensorHeight() {
    return sensorHeight;
  }

  @Override
  public void setPhoto(final Photo photo) {
    this.photo = photo;
  }

  /** Values read from the database, overwritten row after row. */
  public static final class ServerCaptureTempData {
    public long id;
    public String name;
    public String description;
    public Catalog catalog;
    public float focalLength;
    public float sensorHeight;
    public float positionX;
    public float positionY;
    public float positionZ;
    public float rotationW;
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    public long position;
    public Category parent;
  }
}
