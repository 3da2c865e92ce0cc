package com.talrerel.osmose.core.model.objects.server;

/** A point of information placed on a home photo, at a point given as fractions of its size. */
public class PhotoPointOfInformation extends PointOfInformation {

  private final float x;
  private final float y;

  public PhotoPointOfInformation(final long id, final long furnitureId, final String name,
      final String description, final float x, final float y) {
    super(id, furnitureId, name, description);
    this.x = x;
    this.y = y;
  }
}
