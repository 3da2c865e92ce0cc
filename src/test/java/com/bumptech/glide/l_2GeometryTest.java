/*
 * Checks l_2's geometry helpers against numbers worked out by hand: line intersection, a skew
 * matrix, distance from a point to a segment, a square test with a tolerance, and a textured quad
 * written into a libGDX MeshBuilder. The quad test runs in the create callback of a headless
 * application and hands its results back to the JUnit thread through atomic references and a
 * latch.
 */
package com.bumptech.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.utils.MeshBuilder;

import coords.Coordinate2D;
import coords.Coordinate2F;
import effects.Effect;
import geometry.Point2D;
import lines.LineGeneral;
import lines.LineSegment;
import matrix.DenseMatrix;
import vecmath.Vector32;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class l_2GeometryTest {

    @Test
    public void linesIntersectAndPointsProjectAsDocumented() {
        // A vertical line at x = 1 and a horizontal line at y = 2, so the expected crossing is (1,
        // 2).
        LineGeneral x1 = l_2.createLineFromPoints(new Coordinate2D(1, 0), new Coordinate2D(1, 5), null);
        LineGeneral y2 = l_2.createLineFromPoints(new Coordinate2D(0, 2), new Coordinate2D(3, 2), null);
        Coordinate2D p = l_2.intersectLines(x1, y2, null);
        assertEquals(1, p.x, 1e-9);
        assertEquals(2, p.y, 1e-9);
        assertNull(l_2.intersectLines(x1, x1, null));

        DenseMatrix identity = new DenseMatrix(3, 3, true, 1, 0, 0, 0, 1, 0, 0, 0, 1);
        // The checked entries 3, -2 and -3 match the cross-product matrix of the lifted point (2,
        // 3, 1): row 0 ends in y, row 1 ends in -x, and row 2 starts with -y.
        DenseMatrix skew = l_2.skewTransform2D(new Point2D(2, 3), identity, null);
        assertEquals(3, skew.unsafe_get(0, 2), 0);
        assertEquals(-2, skew.unsafe_get(1, 2), 0);
        assertEquals(-3, skew.unsafe_get(2, 0), 0);
        // The bilinear form of the identity is the dot product of the lifted points.
        assertEquals(2 * 4 + 3 * 5 + 1, l_2.skewTransform2DQuadratic(new Point2D(2, 3), identity, new Point2D(4, 5)), 1e-9);

        LineSegment segment = new LineSegment();
        // The distances below only hold if the segment starts at the origin, so this gives a
        // segment along x from 0 to 10.
        segment.end.x = 10;
        assertEquals(3, l_2.distanceToSegment(segment, new Coordinate2F(5, 3)), 1e-6);
        // (-4, 3) lies before the start, so the nearest point is the end (0, 0): sqrt(16 + 9) = 5.
        // For (5, 3) it is the perpendicular 3.
        assertEquals(5, l_2.distanceToSegment(segment, new Coordinate2F(-4, 3)), 1e-6);
    }

    @Test
    public void squareGridAcceptsOnlyEdgesWithinTolerance() {
        Effect[] square = {new Effect(0, 0), new Effect(10, 0), new Effect(10, 10), new Effect(0, 10)};
        assertTrue(l_2.isSquareGrid(square, 0.1));
        Effect[] oblong = {new Effect(0, 0), new Effect(12, 0), new Effect(12, 10), new Effect(0, 10)};
        // Sides of 12 and 10 differ by far more than 0.1, so the shape is rejected.
        assertFalse(l_2.isSquareGrid(oblong, 0.1));
    }

    /** The engine builds its boxes on the render thread: run the quad writer inside libGDX's headless host. */
    @Test
    public void texturedQuadIsWrittenWithNormalTangentsAndUv() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<float[]> vertices = new AtomicReference<>();
        AtomicReference<short[]> indices = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative rate keeps the headless loop from calling render, so create is the only
        // callback that does work.
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                try {
                    MeshBuilder builder = new MeshBuilder();
                    // Seventeen floats per vertex: position 3, normal 3, binormal 3, tangent 3,
                    // texture 2 and the three-float generic direction. This is the stride used to
                    // size the array and to reach corner b.
                    builder.begin(new VertexAttributes(VertexAttribute.Position(), VertexAttribute.Normal(),
                            VertexAttribute.Binormal(), VertexAttribute.Tangent(), VertexAttribute.TexCoords(0),
                            new VertexAttribute(VertexAttributes.Usage.Generic, 3, "a_direction")), GL20.GL_TRIANGLES);
                    builder.part("quad", GL20.GL_TRIANGLES);
                    l_2.addTexturedQuad(builder, new Vector32(0, 0, 0), new Vector32(2, 0, 0),
                            new Vector32(2, 1, 0), new Vector32(0, 1, 0), new Vector32(0, 0, 1));
                    float[] v = new float[builder.getNumVertices() * 17];
                    builder.getVertices(v, 0);
                    short[] i = new short[builder.getNumIndices()];
                    builder.getIndices(i, 0);
                    vertices.set(v);
                    indices.set(i);
                } catch (Throwable t) {
                    failure.set(t);
                } finally {
                    done.countDown();
                    Gdx.app.exit();
                }
            }
        }, config);
        // A false result after 20 seconds fails the test instead of hanging it. A stored failure
        // is then rethrown on this thread.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        if (failure.get() != null) throw new AssertionError(failure.get());
        float[] v = vertices.get();
        assertEquals(4 * 17, v.length);
        assertEquals(6, indices.get().length);
        // Corner b: position (2, 0, 0), normal +Z, bitangent along a->d (+Y), tangent n x bt = -X.
        assertEquals(2, v[17], 0);
        // The offsets follow the order of the attributes: +5 is the normal's z, +7 the binormal's
        // y, +9 the tangent's x.
        assertEquals(1, v[17 + 5], 0);
        assertEquals(1, v[17 + 7], 1e-6);
        assertEquals(-1, v[17 + 9], 1e-6);
        // Its texture corner (0, 1) is scaled by the quad's aspect ratio: L = 2, h = 1 give a v range of 2.
        assertEquals(0, v[17 + 12], 1e-6);
        assertEquals(2, v[17 + 13], 1e-6);
    }
}
