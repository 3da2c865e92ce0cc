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
  private final float positionX;
  private final float positionY;
  private final float positionZ;
  private final float rotationW;
  private final float rotationX;
  private final float rotationY;
  private final float rotationZ;
  private final long position;
  private boolean isParentSorted = true;
  private Photo photo;

  public ServerCapture(final ServerCaptureTempData data) {
    this.id = data.id;
    this.positionX = data.positionX;
    this.positionY = data.positionY;
    this.positionZ = data.positionZ;
    this.rotationW = data.rotationW;
    this.rotationX = data.rotationX;
    this.rotationY = data.rotationY;
    this.rotationZ = data.rotationZ;
    this.position = data.position;
  }

  /** Sorts the capture among others by its own position rather than by its category's order. */
  public void disableParentSorting() {
    isParentSorted = false;
  }

  @Override
  public Pair<String, Long> getFileableInfo() {
    return new Pair<>(FILEABLE_TYPE, id);
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public Photo photo() {
    return photo;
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
