package com.talrerel.osmose.core.model.objects.runtime.environments.drafts;

import java.io.Serializable;

/**
 * What is known of a white page being captured: the device's sensors and camera when the photo was
 * taken (gravity and gyroscope vectors, largest camera resolution as width and height, focal length
 * and sensor size), and the photo itself.
 */
public class WhitePageDraft implements Serializable {

  private float[] gravity;
  private float[] gyroscope;
  private int[] maxCameraResolution;
  private float focalLength;
  private float[] sensorSize;
  private String mainPhoto;

  /** Forgets everything. */
  public void clear() {
    set(null, null, null, 0f, null, null);
  }

  public float focalLength() {
    return focalLength;
  }

  public float[] gravity() {
    return gravity;
  }

  public float[] gyroscope() {
    return gyroscope;
  }

  /** @return Path or URL of the photo, or null. */
  public String mainPhoto() {
    return mainPhoto;
  }

  public int[] maxCameraResolution() {
    return maxCameraResolution;
  }

  public float[] sensorSize() {
    return sensorSize;
  }

  public void set(final float[] gravity, final float[] gyroscope, final int[] maxCameraResolution,
      final float focalLength, final float[] sensorSize, final String mainPhoto) {
    this.gravity = gravity;
    this.gyroscope = gyroscope;
    this.maxCameraResolution = maxCameraResolution;
    this.focalLength = focalLength;
    this.sensorSize = sensorSize;
    this.mainPhoto = mainPhoto;
  }
}
