package com.talrerel.osmose.core.model.objects.runtime.environments.captures;

import app.scene.Vector32;


import java.io.Serializable;
import java.util.UUID;

/**
 * A photo the furniture is shown in: its file, its mask, the lines drawn on it and the camera pose
 * it was taken from.
 */
public abstract class BaseCapture implements Serializable {

  /** Kinds of captures. */
  public enum CaptureType {
    /** A photo of the user's room. */
    USER,
    /** A white page, drawn or photographed, with a camera of known parameters. */
    WHITEPAGE
  }

  private static final String CAPTURE_EXTENSION = ".png";

  private long id = -1L;
  private final String photoPath;
  private String maskPath;
  private String lines;
  public Vector32 position;
  public Vector32 direction;
  public Vector32 up;

  protected BaseCapture(final String photoPath) {
    this.photoPath = photoPath;
  }

  /** @return A new, unique file name for a capture image. */
  public static String captureFileName() {
    return UUID.randomUUID() + CAPTURE_EXTENSION;
  }

  /** @return Saved id, -1 until saved. */
  public long id() {
    return id;
  }

  /** @return Lines drawn on the capture, in their stored text form, or null. */
  public String lines() {
    return lines;
  }

  /** @return Path of the mask image, or null. */
  public String mask() {
    return maskPath;
  }

  /** @return Path of the photo shown behind the furniture. */
  public String photoToDisplay() {
    return photoPath;
  }

  public void setCameraDirection(final Vector32 direction) {
    this.direction = direction;
  }

  public void setCameraPosition(final Vector32 position) {
    this.position = position;
  }

  public void setCameraUp(final Vector32 up) {
    this.up = up;
  }

  public void setLines(final String lines) {
    this.lines = lines;
  }

  public void setMask(final String maskPath) {
    this.maskPath = maskPath;
  }

  public abstract CaptureType type();
}
