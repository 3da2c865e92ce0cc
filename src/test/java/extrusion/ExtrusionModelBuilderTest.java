/*
 * Builds extrusions of a closed unit square over a length of 2 with ExtrusionModelBuilder and
 * checks the resulting mesh. The checks cover the vertex and index counts with and without caps,
 * the model bounds, its diffuse material and the owner's key name. The GL setup before the class
 * lets meshes be created without a graphics device.
 */
package extrusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.BeforeClass;
import org.junit.Test;

import app.scene2.ModelWrapper;
import collections.Array2;
import ownership.ModelOwner;
import stubs.gdx.NoopGL20;
import vecmath.Vector32;

/** Extruding a closed square profile along Z: side quads, optional caps, the model's bounds. */
public class ExtrusionModelBuilderTest {

    @BeforeClass
    public static void headlessGl() {
        // The native libraries must be loaded before any Mesh is built. NoopGL20 then takes every
        // GL call so that no context is needed.
        GdxNativesLoader.load();
        Gdx.gl = Gdx.gl20 = new NoopGL20();
    }

    private static ModelWrapper extrude(boolean caps) {
        // Five points, with the last repeating the first, close the square: consecutive pairs give
        // four segments.
        Array2<Vector32> square = new Array2<>(5);
        square.add(new Vector32(0f, 0f, 0f));
        square.add(new Vector32(1f, 0f, 0f));
        square.add(new Vector32(1f, 1f, 0f));
        square.add(new Vector32(0f, 1f, 0f));
        square.add(new Vector32(0f, 0f, 0f));
        // The name given to the owner is the one read back from wrapper.key.name.
        ModelOwner owner = new ModelOwner("square", ModelWrapper.class);
        // The 2f is the length along Z that the box's max z checks.
        return (ModelWrapper) new ExtrusionModelBuilder().buildExtrusion(owner, square, 2f, "square", caps);
    }

    @Test
    public void sidesSpanTheProfileAndTheLength() {
        ModelWrapper wrapper = extrude(false);
        Model model = wrapper.model;
        Mesh mesh = model.meshes.first();
        // four segments, each a quad of four vertices and two triangles
        assertEquals(16, mesh.getNumVertices());
        assertEquals(24, mesh.getNumIndices());
        // For the square 0..1 in x and y, extruded to length 2, the box runs from (0,0,0) to
        // (1,1,2).
        BoundingBox box = model.calculateBoundingBox(new BoundingBox());
        assertEquals(0f, box.min.x, 1e-5f);
        assertEquals(1f, box.max.y, 1e-5f);
        assertEquals(2f, box.max.z, 1e-5f);
        assertNotNull(model.materials.first().get(ColorAttribute.Diffuse));
        assertEquals("square", wrapper.key.name);
        // Frees the mesh this test created.
        wrapper.dispose();
    }

    @Test
    public void capsAddTheProfileAtBothEnds() {
        ModelWrapper wrapper = extrude(true);
        // the profile's five points at z = 0 and at z = length, before the sides
        assertEquals(5 + 5 + 16, wrapper.model.meshes.first().getNumVertices());
        wrapper.dispose();
    }
}
