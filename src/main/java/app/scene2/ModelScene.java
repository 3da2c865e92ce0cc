package app.scene2;

import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.math.collision.BoundingBox;

import java.util.Iterator;

import collections.Array2;
import bounds.DimensionTracker;
import ed.PointBuffer;
import ed.PointCloud;
import gd.Ray;
import transform.Transform;
import le.Pickable;
import scene.Spatial;
import vecmath.Vector32;
import com.badlogic.gdx.math.Matrix4;
import ta.ShapeEntry;
import ta.ShapeHolder;
import ta.ShapeNode;
import uc.RayCasts;

/**
 * {@link Spatial} implementation for a scene made of a list of {@link Node}s.
 */
public class ModelScene implements Spatial {

  // State ////////////////////////////////////////////////////////////////////////////////////////

  public final SceneModel context;

  /**
   * Local model bounds in origin coordinates.
   */
  public final DimensionTracker localBounds = new DimensionTracker();

  /**
   * World bounds with transform applied.
   */
  public final DimensionTracker worldBounds = new DimensionTracker();

  /**
   * Cached model point cloud.
   */
  public PointCloud cachedPoints;

  // Construction & setup /////////////////////////////////////////////////////////////////////////

  public ModelScene(SceneModel context) {
    // The context must already hold its model instance and transform, because updateBounds reads
    // both. updateBounds is final, so no subclass override can run before construction ends.
    this.context = context;
    updateBounds();
  }

  // Spatial implementation ///////////////////////////////////////////////////////////////////////

  /**
   * @return a copy of the scene's local bounds.
   */
  @Override
  public DimensionTracker getLocalBounds() {
    // A copy keeps callers from changing localBounds, which applyTransform and updateBounds
    // rebuild worldBounds from.
    return localBounds.copy();
  }

  @Override
  public DimensionTracker getWorldBounds() {
    // Unlike getLocalBounds, this returns the live tracker; changes made by callers stay until the
    // next updateBounds or applyTransform.
    return worldBounds;
  }

  @Override
  public Iterable<Vector32> pointsFor(String id) {
    final PointBuffer st = new PointBuffer();
    for (Object it : context.pickables.filter(
        new com.google.firebase.crashlytics.internal.b_2(id, 7))) {
      st.extend(((ShapeHolder) ((Pickable.PickableEntry) it).getShape()).bounds.toBox());
    }
    // A zero volume covers both no matching entry and boxes that are flat on some axis; no
    // sampling is done then.
    if (st.extent.volume() == 0.0f) {
      return new Array2<>(16);
    }
    // Defer iteration until the points are requested.
    return () -> pointIterator(st, id);
  }

  @Override
  public PointCloud transformedPoints() {
    // Clone because we have to modify the cloud.
    final PointCloud global = snapshotPoints();
    // Rotation part of the model transform.
    final Transform ti = context.transform;
    final Matrix4 modelMatrix = new Matrix4();
    ti.getRotation(modelMatrix, true);
    global.frame.rotate(modelMatrix);
    // Offset of the cloud center from its origin, and the same offset rotated.
    Vector32 ut_ = new Vector32(global.center);
    ut_.sub(global.origin);
    Vector32 t_ = new Vector32(ut_);
    t_.rotate(modelMatrix);
    final Transform tc = new Transform(
        modelMatrix, ti.getTranslation(new Vector32(0.0f)), ti.getScale(new Vector32(0.0f)));
    // Apply world correction.
    global.center.sub(ut_);
    // The center goes through tc, rebuilt from ti's rotation, translation and scale; the points
    // below go through ti itself.
    global.center.mul(tc);
    global.center.add(t_);
    for (Vector32 point : global.points) {
      // Shift to origin.
      point.sub(ut_);
      // Apply rotation/scaling.
      point.mul(ti);
      // Apply translation without rotating (push forward).
      point.add(t_);
    }
    return global;
  }

  /**
   * @return a copy of the cached model point cloud, built on first use.
   */
  @Override
  public PointCloud snapshotPoints() {
    // Filled only while null; translate resets it. Set cachedPoints to null to rebuild it
    // from the current node transforms.
    if (cachedPoints == null) {
      cachedPoints = new PointCloud();
      final int nodeCount = context.instance.nodes.size;
      for (int nodeId = 0; nodeId < nodeCount; nodeId++) {
        collectPoints(context.instance.nodes.get(nodeId), cachedPoints);
      }
    }
    final PointCloud copy = new PointCloud();
    copy.copyFrom(cachedPoints);
    return copy;
  }

  @Override
  public SpatialHit intersect(Ray ray, IntersectionMode mode) {
    // The cheap world-box test runs first; a miss returns NONE before any per-entry work.
    final Ray.Hit bhit = worldBounds.intersect(ray);
    if (bhit.isHit()) {
      switch (mode) {
        case GLOBALBOUNDINGBOX_INTERSECTION:
          // Box mode reports only the distance to the world box and an empty key.
          return new SpatialHit(bhit.distance, "");
        case TRIANGLE_INTERSECTION:
          {
            final SceneModel model = context;
            // Bring the ray into model coordinates.
            final Ray local = new Ray(ray.origin, ray.direction);
            final Transform inverse = new Transform(model.transform);
            inverse.invert();
            // The origin takes the full inverse. The direction takes it without translation, since
            // directions are not moved.
            local.origin.mul(inverse);
            final Vector32 direction = local.direction;
            inverse.setTranslation(0.0f, 0.0f, 0.0f);
            direction.mul(inverse);
            // Normalized because the inverse's scale changes the length, which would distort
            // getPoint distances.
            direction.normalize();
            final SpatialHit localHit = RayCasts.intersectTriangles(local, model.pickables);
            // Bring the hit point back into world coordinates.
            final Vector32 point = local.getPoint(localHit.distance);
            // The hit point goes back to world space and the distance is measured there, because a
            // scaled transform makes local distances differ from world ones.
            point.mul(model.transform);
            final SpatialHit hit = new SpatialHit(ray.distanceTo(point), localHit.key);
            return !hit.isHit() ? SpatialHit.NONE : hit;
          }
        default:
          {
            final SceneModel model = context;
            // Bring the ray into model coordinates.
            final Ray local = new Ray(ray.origin, ray.direction);
            final Transform inverse = new Transform(model.transform);
            inverse.invert();
            local.origin.mul(inverse);
            final Vector32 direction = local.direction;
            inverse.setTranslation(0.0f, 0.0f, 0.0f);
            direction.mul(inverse);
            direction.normalize();
            // Same conversion as the triangle case, but tests entry bounds instead of triangles.
            final SpatialHit localHit = RayCasts.intersectBounds(local, model.pickables);
            // Bring the hit point back into world coordinates.
            final Vector32 point = local.getPoint(localHit.distance);
            point.mul(model.transform);
            final SpatialHit hit = new SpatialHit(ray.distanceTo(point), localHit.key);
            return !hit.isHit() ? SpatialHit.NONE : hit;
          }
      }
    } else {
      return SpatialHit.NONE;
    }
  }

  @Override
  public void translate(Vector32 tr) {
    // Only the top-level nodes are moved; the recursive calculateTransforms updates the global
    // transforms of their descendants.
    for (final Node node : context.instance.nodes) {
      node.translation.add(tr.x, tr.y, tr.z);
      node.calculateTransforms(true);
    }
    // Must follow calculateTransforms, because extendBounds reads node.globalTransform.
    updateBounds();
    // Pickable shapes were built from the old positions.
    context.pickables.invalidate();
    // The cached point cloud was built from the old positions too.
    cachedPoints = null;
  }

  @Override
  public void applyTransform(Transform transformation) {
    // Update world bounds.
    worldBounds.copyFrom(localBounds);
    worldBounds.transform(transformation);
    context.setTransform(transformation);
  }

  /**
   * Searches the first entry hit by the ray.
   * @param scene Scene we actually work on.
   * @param filter Id of the entries to test.
   * @param ray Ray for intersection.
   * @return Hit result or {@link SpatialHit#NONE}.
   */
  public static SpatialHit firstHit(ModelScene scene, String filter, Ray ray) {
    for (Object entry : scene.context.pickables
        .filter(new com.google.firebase.crashlytics.internal.b_2(filter, 8))) {
      // Returns the first entry in filter order that is hit, not the nearest one.
      SpatialHit hit = RayCasts.intersect(ray, (ShapeEntry) entry);
      if (hit.isHit()) {
        return hit;
      }
    }
    return SpatialHit.NONE;
  }

  /**
   * Iterator over points sampled around the buffer and projected on the entries with the given id.
   */
  private Iterator<Vector32> pointIterator(final PointBuffer st, final String filter) {
    return new PointIterator(this, st, filter);
  }

  public final void updateBounds() {
    // Compute local bounds.
    final BoundingBox bb = new BoundingBox().inf();
    final int nodeCount = context.instance.nodes.size;
    for (int nodeId = 0; nodeId < nodeCount; nodeId++) {
      extendBounds(context.instance.nodes.get(nodeId), bb);
    }
    // With no enabled mesh part, the box stays inverted; clr() replaces it with a zero-size box
    // rather than infinite bounds.
    if (!bb.isValid()) {
      bb.clr();
    }
    // Apply bounds.
    localBounds.setBounds(new Vector32(bb.min.x, bb.min.y, bb.min.z), new Vector32(bb.max.x, bb.max.y, bb.max.z));
    // Apply model's world transform directly.
    worldBounds.copyFrom(localBounds);
    worldBounds.transform(context.transform);
  }

  /**
   * Recursively add mesh bounding boxes in a box.
   * @param node Node to analyze.
   * @param bbx Box to extend.
   * @return Input box for chained calls.
   */
  public static BoundingBox extendBounds(Node node, BoundingBox bbx) {
    for (final NodePart np : node.parts) {
      // Disabled parts and parts with the "Material__Shadow" material, ignoring case, are skipped.
      // collectPoints applies the same filter, so bounds and points cover the same parts.
      if (np.enabled && !np.material.id.equalsIgnoreCase("Material__Shadow")) {
        final MeshPart p = np.meshPart;
        p.mesh.extendBoundingBox(bbx, p.offset, p.size, node.globalTransform);
      }
    }
    final int nodeCount = node.getChildCount();
    for (int i = 0; i < nodeCount; i++) {
      extendBounds(node.getChild(i), bbx);
    }
    return bbx;
  }

  /**
   * Recursively extends a {@link PointCloud} with points from every {@link MeshPart} enabled in
   * that node and its descendance. They're transformed by the node's global transform.
   * @param node Root.
   * @param ext Point cloud to extend.
   * @return Input point cloud for chaining calls.
   */
  public static PointCloud collectPoints(Node node, PointCloud ext) {
    // Collect node points.
    final int partCount = node.parts.size;
    final Array2<Vector32> nodePoints = new Array2<>(16);
    for (int pid = 0; pid < partCount; pid++) {
      final NodePart part = node.parts.get(pid);
      if (part.enabled && !part.material.id.equalsIgnoreCase("Material__Shadow")) {
        final MeshPart m = part.meshPart;
        // getVertexSize is in bytes, so dividing by 4 gives floats per vertex. For example, 32
        // bytes gives a stride of 8 floats. The first three floats are read as the position, so
        // position must be the first attribute.
        final int stride = m.mesh.getVertexSize() / 4;
        final float[] workV = m.mesh.getVertices(new float[m.mesh.getNumVertices() * stride]);
        for (int i = 0; i < workV.length; i += stride) {
          nodePoints.add(new Vector32(workV[i], workV[i + 1], workV[i + 2]));
        }
      }
    }
    // Transform points.
    final Transform transform = new Transform(node.globalTransform.val);
    for (final Vector32 ngv : nodePoints) {
      ngv.mul(transform);
    }
    ext.points.addAll(nodePoints);
    // Refit the cloud once it holds enough points.
    if (ext.points.size >= 4) {
      // Refits the whole cloud after every node once it holds at least 4 points, not once at the
      // end.
      ext.fit(ext.points);
    }
    // Process child nodes.
    final int nodeCount = node.getChildCount();
    for (int i = 0; i < nodeCount; i++) {
      // Children are visited after the node's own points are added and fitted.
      collectPoints(node.getChild(i), ext);
    }
    return ext;
  }

  /**
   * @param id Id we're searching.
   * @param pi {@link Pickable.PickableEntry} entry to filter.
   * @return true if and only if the node associated with input entry has the input id.
   */
  public static boolean nodeHasId(final String id, Pickable.PickableEntry pi) {
    // Entries without a node never match. Any entry that has a node must be a ShapeNode, or the
    // cast throws.
    return pi.getNode() != null && ((ShapeNode) pi.getNode()).node.id.equals(id);
  }

  /**
   * @param id Id we're searching.
   * @param pi {@link Pickable.PickableEntry} entry to filter.
   * @return true if and only if the node associated with input entry has the input id.
   */
  public static boolean nodeHasIdCopy(final String id, Pickable.PickableEntry pi) {
    // Same test as nodeHasId.
    return pi.getNode() != null && ((ShapeNode) pi.getNode()).node.id.equals(id);
  }
}
