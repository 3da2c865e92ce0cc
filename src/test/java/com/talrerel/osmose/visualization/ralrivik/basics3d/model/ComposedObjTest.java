/*
 * Checks that a ComposedObj group carries a child SimpleObj: group moves shift the child's world
 * bounding box, Referencer ray picks find the child under that group, hiding the group makes picks
 * miss, and removing it empties Referencer. Referencer's registry is cleared after each test, so
 * objects from one test never reach another's picks or size.
 */
package com.talrerel.osmose.visualization.ralrivik.basics3d.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.math.Vector3;

import org.junit.After;
import org.junit.Test;

import bounds.DimensionTracker;
import gd.Ray;
import vecmath.Vector32;

public class ComposedObjTest {

    /**
     * Runs after every test, passing or failing, so a failed assertion cannot leave registered
     * objects behind.
     */
    @After
    public void forget() {
        Referencer.removeAll();
    }

    /** A group carries its children: moving it moves their world boxes, and a pick finds them. */
    @Test
    public void childrenFollowTheirGroupAndArePicked() {
        ComposedObj group = new ComposedObj(null);
        SimpleObj child = new SimpleObj(group);
        child.setObjectBoundingBox(new DimensionTracker().setBounds(new Vector3(-1, 0, -1), new Vector3(1, 2, 1)));
        child.setPosition(1, 0, 0, false);

        // The assertions below hold only if this call places the group and the next, with true,
        // offsets it. That puts the group at (10, 5, 0).
        group.setPosition(10, 0, 0, false);
        group.setPosition(0, 5, 0, true);

        // Center x is 10 (group) + 1 (child) + 0 (box middle) = 11, and y is 5 + 0 + 1 = 6.
        Vector32 center = group.getWorldBoundingBox().getCenter();
        assertEquals(11f, center.x, 1e-4f);
        assertEquals(6f, center.y, 1e-4f);

        // The child's box spans z -1..1 and the ray starts at z = 20 heading -z, so it first meets
        // the box at z = 1, which is 19 away.
        Referencer.Ticket ticket = Referencer.pick(new Ray(new Vector3(11, 6, 20), new Vector3(0, 0, -1)), false);
        assertSame(group, ticket.object().getIntersectedObj().getParent());
        assertEquals(19f, ticket.object().getIntersection().distance, 1e-4f);

        group.hide();
        assertNull(Referencer.pick(new Ray(new Vector3(11, 6, 20), new Vector3(0, 0, -1)), false).object());

        group.remove();
        assertEquals(0, Referencer.size());
    }
}
