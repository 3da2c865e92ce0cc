/*
 * Serves two roles in one object: a placement listener that sets the scene's furniture down at a
 * chosen point, and a filter matcher whose test depends on which constructor built it. Each
 * constructor records a kind code beside the stored target. matches() casts the target back
 * according to that code, while placeObject() always casts it to a TrackingEngine.
 */
package app.engine;

import bounds.DimensionTracker;

import furniture.Furniture2;
import furniture.FurnitureFilter;

import placement.PlacementController;
import placement.PlacementListenerDefaults;

import rotation.Rotation;

import tracking.TrackingEngine;

import vecmath.Vector32;

public final class PlacementHandler implements PlacementController.Listener, FurnitureFilter.Matcher {
  /**
   * 0 when built from a DimensionTracker, 1 from a TrackingEngine, 2 from a placement listener.
   */
  public final int kind;
  public final Object target;

  @Override
  public void placeObject(final Vector32 newPosition, final Rotation rotationQuat) {
    TrackingEngine engine = (TrackingEngine) target;
    engine.setAnchorsVisible(true);
    FurnitureScene scene = engine.getScene();
    final int objectsPlacedCount = scene.objects.size;
    // A lone object with no room is set down by its bounding box; any other case moves the whole
    // set of objects together.
    if (objectsPlacedCount == 1
        && !scene.hasRoom()) {
      Furniture2 furniture = scene.objects.get(0);
      DimensionTracker boundingBox = furniture.getWorldBoundingBox();
      Vector32 center = boundingBox.getCenter();
      Vector32 corner = boundingBox.getBottom();
      Vector32 newCenter = new Vector32(corner);
      newCenter.add(0f, boundingBox.getDimensions().y * 0.5f, 0f);
      // center becomes the offset from the box centre to the point half a box height above its
      // bottom; e.g. centre (1,2,3), bottom (0,0,2) and height 4 give a raised point (0,2,2) and
      // an offset of (1,0,1).
      center.sub(newCenter);
      furniture.setRotation(rotationQuat, false);
      Vector32 finalPosition = new Vector32(newPosition);
      // With an offset of (1,0,1), a target of (5,0,5) gives the position (4,0,4).
      finalPosition.sub(center);
      furniture.setPosition(finalPosition, true);
      scene.saveSnapshot(scene.objects);
    } else {
      scene.moveObjectsTo(newPosition);
    }
    engine.setPlanesVisible(false);
  }

  public PlacementHandler(final DimensionTracker target) {
    kind = 0;
    this.target = target;
  }

  public PlacementHandler(final PlacementController.Listener target) {
    kind = 2;
    this.target = target;
  }

  public PlacementHandler(final TrackingEngine target) {
    kind = 1;
    this.target = target;
  }

  private final boolean matchesDefault(final Object o) {
    return PlacementListenerDefaults.matches((PlacementController.Listener) target, o);
  }

  @Override
  public boolean matches(final Object o) {
    switch (kind) {
      case 0:
        return FurnitureScene.intersectBBoxForSelection((DimensionTracker) target, (Furniture2) o);
      default:
        // Every kind other than 0 uses the default listener test, with the target cast to a
        // placement listener.
        return matchesDefault(o);
    }
  }
}
