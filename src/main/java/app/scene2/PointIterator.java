/*
 * Produces points on the surface of the entries with a given id. Each sample from the cursor
 * iterator is scaled by the buffer extent and moved to its center, and a ray is then cast from it
 * toward the center with ModelScene.firstHit. hasNext only asks the cursor, so next can consume
 * several samples and still return null when none of them hits.
 */
package app.scene2;

import java.util.Iterator;

import ed.PointBuffer;
import gd.Ray;
import ge.Cursor;
import ge.Cursors;
import vecmath.Vector32;

public class PointIterator implements Iterator<Vector32> {
  public final ModelScene owner;

  public final String id;

  public final PointBuffer buffer;

  public final Iterator<Vector32> points;

  public PointIterator(ModelScene modelScene, PointBuffer st, String filter) {
    owner = modelScene;
    buffer = st;
    id = filter;
    points = new Cursors.CursorIterator<>(new Cursor(256));
  }

  @Override
  public boolean hasNext() {
    return points.hasNext();
  }

  @Override
  public Vector32 next() {
    while (points.hasNext()) {
      final Vector32 more = points.next();
      // Scaling comes before adding the center, so the sample is sized around the origin and then
      // placed, never scaled about the world origin.
      more.scale(buffer.extent); // Project from 0 (local) in normed world.
      more.add(buffer.center); // Project in world.
      // Cast from the projected point toward the center and keep the first intersection.
      final Vector32 conv = new Vector32(buffer.center);
      conv.sub(more);
      conv.normalize();
      Ray ray = new Ray(more, conv);
      Ray.Hit hit = ModelScene.firstHit(owner, id, ray);
      if (hit.isHit()) {
        return ray.getPoint(hit.distance);
      }
    }
    // Reached when every remaining sample missed, even though hasNext was true before the call.
    return null;
  }
}
