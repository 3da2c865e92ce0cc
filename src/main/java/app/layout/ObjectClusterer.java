/*
 * Builds a tree of cluster nodes outward from a starting selection. Objects within 50 units of the
 * selection's combined bounds that the tree does not already contain become new single-member
 * nodes. Each new node is linked to the current one by a directed strut that carries its offset.
 * After one pass over all furniture, each new node serves as a selection of its own and the search
 * repeats from it, so clusters spread object by object. The shared collision query is reused for
 * every test; this works because each call finishes its scan before it recurses.
 */
package app.layout;

import collections.Array2;
import clustering.ClusterNode;
import clustering.DirectedStrut;
import clustering.Links;
import clustering.Strut;
import collision.CollisionQuery;
import furniture.Furniture2;
import bounds.DimensionTracker;
import region.Region;
import vecmath.Vector32;

import java.util.Collection;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Groups nearby objects into clusters and links the clusters with struts.
 */
public class ObjectClusterer {

    public Region bounds;

    /** Moves the objects of the clusters (the scene's object placer). */
    public placement.ObjectPlacer placer;

    public final ClusterNode cluster = new ClusterNode();

    /**
     * Reused collision query for the cluster tree nodes whenever a new object is considered.
     */
    public final CollisionQuery collisionResult = new CollisionQuery();

    /**
     * Scratch vector
     */
    public final Vector32 scratchVector = new Vector32(0f);

    /**
     * Recursively adds nodes to the cluster tree for objects near the given furniture, linking them with struts.
     * @param node the node tree
     * @param furnitureToFind furniture to cluster around; skipped when iterating allFurniture
     * @param allFurniture all furniture to be tested
     */
    public final void clusterObjects(ClusterNode node, Collection<Furniture2> furnitureToFind, Array2<Furniture2> allFurniture) {
        // The union of all selected boxes is the reference for both distance and offset.
        DimensionTracker selectionBounds = new DimensionTracker();
        selectionBounds.reset();

        for(Furniture2 furniture : furnitureToFind){
            selectionBounds.extend(furniture.getWorldBoundingBox());
        }

        // Reset for each candidate through set(), so one tracker serves the whole scan.
        DimensionTracker objectBounds = new DimensionTracker();

        Object[] nodes = new Object[16];
        Objects.requireNonNull(allFurniture);
        int numNodes = 0; // How many nodes that have been found

        for(int index = 0; index < allFurniture.size; index++) {
            if(index >= allFurniture.size) {
                throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
            }
            Furniture2 obj = (Furniture2) allFurniture.items[index];

            // Rooms and the selection's own objects never become new members.
            if(obj.isARoom() || furnitureToFind.contains(obj)) continue;

            objectBounds.set(obj.getWorldBoundingBox());

            float dist = selectionBounds.gapTo(objectBounds);

            // The negated test also skips a NaN gap, while a gap of exactly 50 still qualifies.
            if(!(dist <= 50.0f)) {
                continue;
            }

            Vector32 objBounds = obj.getWorldBoundingBox().getCenter();

            // Now holds the offset from the selection's centre to the object's centre.
            objBounds.sub(selectionBounds.getCenter());

            switch(obj.getOrientation()) {
                case floor:
                    objBounds.y = 0f;

                    // Snaps a floor object's offset onto the selection's dominant horizontal axis
                    // when that component is more than twice the other. Example: 30 along X and 10
                    // along Z gives 30 > 20, so X is used. With 30 and 20 neither test passes, and
                    // the offset stays diagonal.
                    if(Math.abs(objBounds.dot(selectionBounds.getAxisX())) > Math.abs(objBounds.dot(selectionBounds.getAxisZ())) * 2f) {
                        Vector32 axis = selectionBounds.getAxisX();
                        axis.scl(objBounds);
                        objBounds.set(axis);
                    } else if(Math.abs(objBounds.dot(selectionBounds.getAxisZ())) > Math.abs(objBounds.dot(selectionBounds.getAxisX())) * 2f) {
                        Vector32 axis = selectionBounds.getAxisZ();
                        axis.scl(objBounds);
                        objBounds.set(axis);
                    }
                    break;

                // Wall objects drop the Z part and compare X against Y instead, with the same
                // factor of two.
                case wall:
                    objBounds.z = 0f;

                    if(Math.abs(objBounds.dot(selectionBounds.getAxisX())) > Math.abs(objBounds.dot(selectionBounds.getAxisY())) * 2f) {
                        Vector32 axis = selectionBounds.getAxisX();
                        axis.scl(objBounds);
                        objBounds.set(axis);
                    } else if(Math.abs(objBounds.dot(selectionBounds.getAxisY())) > Math.abs(objBounds.dot(selectionBounds.getAxisX())) * 2f) {
                        Vector32 axis = selectionBounds.getAxisY();
                        axis.scl(objBounds);
                        objBounds.set(axis);
                    }
                    break;

                // Keeps only the X component, with no snapping.
                case floor_and_wall:
                    objBounds.z = 0f;
                    objBounds.y = 0f;
                    break;

                default:
                    break;
            }

            // The shared query is cleared and aimed at this object, so nothing from an earlier
            // object or call carries over.
            CollisionQuery hit = collisionResult;
            hit.reset();
            hit.mode = CollisionQuery.Mode.CONTAIN;
            hit.target = obj;

            node.reset();
            node.query(hit);

            if(!hit.contained) {
                ClusterNode joined = new ClusterNode();

                joined.members = new Array2<>(obj);

                // The strut points from the current node to the new one and carries the snapped
                // offset. It is added to both nodes' strut lists unless already present there.
                Strut strut = new DirectedStrut(node, joined, Links.Direction.LEFT2RIGHT);
                strut.offset = objBounds;

                if(!node.struts.contains(strut)){
                    ((Array2) node.struts).add((Object) strut);
                }

                if(!joined.struts.contains(strut)) {
                    ((Array2) joined.struts).add((Object) strut);
                }

                // Grows the local node list by 1.75 with a floor of 8 and copies the existing
                // entries over; from the initial 16 slots the capacity goes to 28, then 49.
                if(numNodes == nodes.length) {
                    int newSize = Math.max(8, (int)(nodes.length * 1.75f));
                    Object[] newNodes = new Object[newSize];

                    for(int i = 0; i < Math.min(numNodes, newSize); i++) {
                        newNodes[i] = nodes[i];
                    }

                    numNodes = Math.min(numNodes, newSize);
                    nodes = newNodes;
                }

                nodes[numNodes++] = joined;
            }
        }

        // Recursion starts only after the whole scan, so every node of this level is linked before
        // any deeper search. Each new node's members become the next selection.
        for(int i = 0; i < numNodes; i++) {
            if(i >= numNodes) {
                throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
            }
            ClusterNode next = (ClusterNode) nodes[i];
            clusterObjects(next, (Collection<Furniture2>) next.members, allFurniture);
        }
    }

}
