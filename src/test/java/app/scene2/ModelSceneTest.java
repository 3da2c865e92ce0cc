/*
 * Loads the libGDX natives and installs a no-op GL, so that a box mesh can be built with no
 * display. It then wraps the box in a ModelScene and casts rays straight down along -z.
 */
package app.scene2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.BeforeClass;
import org.junit.Test;

import gd.Ray;
import scene.Spatial;
import transform.Transform;
import vecmath.Vector32;

/** Ray queries on a unit box model: world box first, then its triangles, after a move. */
public class ModelSceneTest {

    @BeforeClass
    public static void headlessGl() {
        GdxNativesLoader.load();
        // Both Gdx.gl and Gdx.gl20 point at the stub, so any GL call made while building the mesh
        // goes nowhere.
        Gdx.gl = Gdx.gl20 = new stubs.gdx.NoopGL20();
    }

    @Test
    public void rayHitsTheBoxFaceWhereverTheModelIsPlaced() {
        // createBox centres the 1×1×1 box on the origin, so its top face lies at z = 0.5.
        ModelInstance instance = new ModelInstance(new ModelBuilder().createBox(1f, 1f, 1f, new Material(),
                VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal));
        ModelScene scene = new ModelScene(new SceneModel(instance));
        assertEquals(1f, scene.getLocalBounds().getSize().x, 1e-4f);

        Ray down = new Ray(new Vector32(0f, 0f, 5f), new Vector32(0f, 0f, -1f));
        Spatial.SpatialHit hit = scene.intersect(down, Spatial.IntersectionMode.TRIANGLE_INTERSECTION);
        assertTrue(hit.isHit());
        // The ray starts at z = 5 and meets the top face at z = 0.5, a distance of 5 − 0.5 = 4.5.
        assertEquals(4.5f, hit.distance, 1e-4f);

        // moved 2 along x: the same ray now misses, one along x = 2 hits
        Transform moveX = new Transform();
        moveX.setToTranslation(2f, 0f, 0f);
        // The box now spans x from 1.5 to 2.5, so the ray along x = 0 misses it.
        scene.applyTransform(moveX);
        assertFalse(scene.intersect(down, Spatial.IntersectionMode.TRIANGLE_INTERSECTION).isHit());
        Ray moved = new Ray(new Vector32(2f, 0f, 5f), new Vector32(0f, 0f, -1f));
        // The translation is along x only, so the top face is still at z = 0.5, and the ray along
        // x = 2 again travels 4.5 before hitting it.
        assertEquals(4.5f, scene.intersect(moved, Spatial.IntersectionMode.BOUNDINGBOX_INTERSECTION).distance, 1e-4f);
    }
}
