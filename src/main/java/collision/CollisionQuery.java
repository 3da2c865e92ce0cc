package collision;

import clustering.ClusterNode;
import collections.Array2;
import furniture.Furniture2;
import region.Region;
import vecmath.Vector32;

/**
 * A question asked of a cluster tree: whether it contains the target furniture (CONTAIN), the
 * number of struts of the node holding it (DEGREE), every member reached (GATHER), or the node
 * holding it (GETTER).
 */
public class CollisionQuery {

    public enum Mode {
        CONTAIN,
        DEGREE,
        GATHER,
        GETTER
    }

    public Mode mode = Mode.CONTAIN;
    public Furniture2 target;
    public boolean contained;
    public int degree;
    public final Array2<Furniture2> results = new Array2<>();
    public ClusterNode graph;

    public void reset() {
        mode = Mode.CONTAIN;
        target = null;
        contained = false;
        degree = 0;
        results.clear();
        graph = null;
    }

    /**
     * Moves the members of the node of root's tree holding target by move, each only as long as
     * its box stays within bounds (when bounds covers anything).
     */
    public void push(final Vector32 move, final Furniture2 target, final ClusterNode root, final boolean relative,
                     final Vector32 direction, final Region bounds) {
        reset();
        mode = Mode.GETTER;
        this.target = target;
        root.reset();
        root.query(this);
        final ClusterNode node = graph;
        if (node == null) {
            return;
        }
        for (final Furniture2 member : node.members) {
            member.setPosition(move, true);
            if (!bounds.isEmpty() && !bounds.contains(member.getWorldBoundingBox())) {
                member.setPosition(-move.x, -move.y, -move.z, true);
            }
        }
    }
}
