package com.talrerel.osmose.visualization.ralrivik.basics3d.model;

import java.util.Arrays;
import java.util.Comparator;

import collections.Array2;
import gd.Ray;
import graphics.FrameContext;
import scene.Spatial;

/**
 * Keeps every live scene node (shared by all engines): updates them once a frame with the frame
 * of the current camera, and answers picks with a Ticket, the nodes a ray hits, nearest first.
 */
public final class Referencer {

    private static final Array2<BasicObj> objects = new Array2<>(64);
    private static FrameContext frameContext;

    private Referencer() {
    }

    static void register(BasicObj object) {
        objects.add(object);
    }

    static void unregister(BasicObj object) {
        objects.remove(object);
    }

    public static int size() {
        return objects.size;
    }

    /** Forgets every node. */
    public static void removeAll() {
        objects.clear();
    }

    /** The frame the nodes are updated with: the camera of the engine that draws. */
    public static void setFrameContext(FrameContext context) {
        frameContext = context;
    }

    /** Updates every node with the current frame, once a frame. */
    public static void updateAllObjects() {
        if (frameContext == null) {
            return;
        }
        // The camera as the trackball has left it.
        frameContext.update();
        Object[] nodes = objects.toArray();
        for (Object node : nodes) {
            ((BasicObj) node).update(frameContext);
        }
    }

    /** The visible, selectable leaf nodes that the ray hits, nearest first. */
    public static Ticket pick(Ray ray, boolean longClick) {
        return pick(ray, longClick, new Array2<>(8));
    }

    /** The pick behind what is drawn over the scene there (the POI markers under a tap), which comes first. */
    public static Ticket pick(Ray ray, boolean longClick, Array2<Ticket.TicketEntry> over) {
        Array2<Ticket.TicketEntry> entries = new Array2<>(8);
        for (int i = 0; i < objects.size; i++) {
            BasicObj node = (BasicObj) objects.items[i];
            if (node instanceof SimpleObj && node.getVisibility() && node.isSelectable()) {
                Spatial.SpatialHit hit = node.intersect(ray);
                if (hit.isHit()) {
                    entries.add(new Ticket.TicketEntry((SimpleObj) node, hit));
                }
            }
        }
        Ticket.TicketEntry[] sorted = entries.toArray(new Ticket.TicketEntry[0]);
        Arrays.sort(sorted, Comparator.comparingDouble(e -> e.hit.distance));
        over.addAll(Arrays.asList(sorted));
        return new Ticket(over, longClick);
    }

    /** The result of a pick. */
    public static final class Ticket {

        private final Array2<TicketEntry> entries;
        private final boolean longClick;

        public Ticket(Array2<TicketEntry> entries, boolean longClick) {
            this.entries = entries;
            this.longClick = longClick;
        }

        /** The nearest hit, or null when nothing was hit. */
        public TicketEntry object() {
            return entries.isEmpty() ? null : entries.get(0);
        }

        public boolean isEmpty() {
            return entries.isEmpty();
        }

        public boolean isLongClick() {
            return longClick;
        }

        /** The hit nodes, nearest first. */
        public Array2<SimpleObj> intersectedSimpleObj() {
            Array2<SimpleObj> hit = new Array2<>(entries.size);
            for (TicketEntry entry : entries) {
                hit.add(entry.object);
            }
            return hit;
        }

        /** One hit node and where it was hit. */
        public static final class TicketEntry {
            final SimpleObj object;
            final Spatial.SpatialHit hit;

            public TicketEntry(SimpleObj object, Spatial.SpatialHit hit) {
                this.object = object;
                this.hit = hit;
            }

            public SimpleObj getIntersectedObj() {
                return object;
            }

            public Spatial.SpatialHit getIntersection() {
                return hit;
            }
        }
    }
}
