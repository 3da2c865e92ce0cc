package clustering;

import vecmath.Vector32;

/** A link between two cluster nodes: its ends and the offset from the first to the second. */
public class Strut {

    public final ClusterNode from;
    public final ClusterNode to;
    public Vector32 offset;

    public Strut(final ClusterNode from, final ClusterNode to) {
        this.from = from;
        this.to = to;
    }

    /** The end that is not the given node. */
    public ClusterNode other(final ClusterNode node) {
        return node == from ? to : from;
    }
}
