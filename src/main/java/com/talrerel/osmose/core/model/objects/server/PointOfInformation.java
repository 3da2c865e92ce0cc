package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;

/** A point of information of a furniture: a text shown on a point of its 3D model. */
public class PointOfInformation implements Serializable {

  private final long id;
  private final long furnitureId;
  private final String name;
  private final String description;

  public PointOfInformation(final long id, final long furnitureId, final String name,
      final String description) {
    this.id = id;
    this.furnitureId = furnitureId;
    this.name = name;
    this.description = description;
  }

  public long getFurnitureId() {
    return furnitureId;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }
}
