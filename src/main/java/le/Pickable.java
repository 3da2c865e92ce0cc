/*
 * Gathers the triangles of each enabled mesh part of a model instance, with the node each belongs
 * to. entries walks the node tree depth first on first use and caches the list; filter selects
 * from that cache, and invalidate drops it so the next call reads the nodes' global transforms
 * again.
 */
package le;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.function.Predicate;

import collections.Array2;
import ta.ShapeEntry;
import ta.ShapeHolder;
import ta.ShapeNode;

/**
 * The pickable shapes of a model instance: one entry per enabled mesh part, its triangles in the
 * model's coordinates. Built when first asked for, again after invalidate.
 */
public class Pickable {

    /** One pickable shape and the node it belongs to. */
    public interface PickableEntry {
        Object getShape();

        Object getNode();
    }

    public final ModelInstance instance;
    private Array2<ShapeEntry> entries;

    public Pickable(ModelInstance instance) {
        this.instance = instance;
    }

    public Array2<ShapeEntry> entries() {
        // A null list means not built yet or invalidated; it is assigned before the walk because
        // collect adds to it.
        if (entries == null) {
            entries = new Array2<>(16);
            for (Node node : instance.nodes) {
                collect(node);
            }
        }
        return entries;
    }

    public Array2<ShapeEntry> filter(Predicate<? super PickableEntry> predicate) {
        Array2<ShapeEntry> matching = new Array2<>(16);
        // Goes through entries so an unbuilt list is built first; the cached list itself is not
        // changed.
        for (ShapeEntry entry : entries()) {
            if (predicate.test(entry)) {
                matching.add(entry);
            }
        }
        return matching;
    }

    /** The shapes are built again on next use (after the nodes moved). */
    public void invalidate() {
        entries = null;
    }

    private void collect(Node node) {
        // A node's parts come before its children's, and disabled parts get no entry.
        for (NodePart part : node.parts) {
            if (part.enabled) {
                entries.add(new ShapeEntry(part.meshPart.id, new ShapeHolder(triangles(part, node.globalTransform)),
                        new ShapeNode(node)));
            }
        }
        for (Node child : node.getChildren()) {
            collect(child);
        }
    }

    private static float[] triangles(NodePart part, Matrix4 transform) {
        com.badlogic.gdx.graphics.Mesh mesh = part.meshPart.mesh;
        // getVertexSize is in bytes, so dividing by 4 gives floats per vertex: a 32-byte vertex
        // has stride 8, and the first three floats of vertex 5 (40 to 42) are read as its
        // position.
        int stride = mesh.getVertexSize() / 4;
        float[] vertices = mesh.getVertices(new float[mesh.getNumVertices() * stride]);
        int count = part.meshPart.size;
        short[] indices = null;
        if (mesh.getNumIndices() > 0) {
            indices = new short[mesh.getNumIndices()];
            mesh.getIndices(indices);
        }
        float[] corners = new float[count * 3];
        Vector3 corner = new Vector3();
        for (int i = 0; i < count; i++) {
            // The mask reads the short as unsigned, so a stored -25536 is vertex 40000; without
            // indices, corners are consecutive vertices from the part's offset.
            int vertex = indices != null ? indices[part.meshPart.offset + i] & 0xFFFF : part.meshPart.offset + i;
            corner.set(vertices[vertex * stride], vertices[vertex * stride + 1], vertices[vertex * stride + 2]).mul(transform);
            corners[i * 3] = corner.x;
            corners[i * 3 + 1] = corner.y;
            corners[i * 3 + 2] = corner.z;
        }
        return corners;
    }
}
