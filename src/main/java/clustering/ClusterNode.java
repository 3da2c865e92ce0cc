package clustering;

import collections.Array2;
import collision.CollisionQuery;
import furniture.Furniture2;

/**
 * One cluster of furniture in the cluster tree: its members and the struts to the nodes linked
 * to it. A query walks the tree from this node once (reset clears the marks of the last walk).
 */
public class ClusterNode {

    public Array2<Furniture2> members = new Array2<>();
    public final Array2<Strut> struts = new Array2<>();
    private boolean visited;

    /** Clears the walk marks of every node reachable from this one. */
    public void reset() {
        if (!visited) return;
        visited = false;
        for (final Strut strut : struts) {
            strut.other(this).reset();
        }
    }

    /** Walks the nodes reachable from this one once, answering the query at each (see CollisionQuery.Mode). */
    public void query(final CollisionQuery query) {
        if (visited || query.contained) return;
        visited = true;
        final boolean holdsTarget = members.contains(query.target);
        switch (query.mode) {
            case CONTAIN:
                if (holdsTarget) {
                    query.contained = true;
                    return;
                }
                break;
            case DEGREE:
                if (holdsTarget) {
                    query.degree = struts.size();
                }
                break;
            case GATHER:
                query.results.addAll(members);
                break;
            case GETTER:
                if (holdsTarget) {
                    query.graph = this;
                }
                break;
            default:
                break;
        }
        for (final Strut strut : struts) {
            strut.other(this).query(query);
        }
    }
}
