package graphics;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;

import vecmath.Vector32;

/**
 * The camera a frame is drawn with: its placement, and the projection of world points to the
 * screen. Getters return new vectors.
 */
public class FrameContext {

    public final Camera camera;

    public FrameContext(Camera camera) {
        this.camera = camera;
    }

    public Vector32 getPosition() {
        return new Vector32(camera.position);
    }

    public Vector32 getDirection() {
        return new Vector32(camera.direction);
    }

    public Vector32 getUp() {
        return new Vector32(camera.up);
    }

    public void setPosition(Vector3 position) {
        camera.position.set(position);
    }

    public void setDirection(Vector3 direction) {
        camera.direction.set(direction).nor();
    }

    public void setUp(Vector3 up) {
        camera.up.set(up).nor();
    }

    /** Recomputes the camera's matrices after a change. */
    public void update() {
        camera.update();
    }

    /** Screen coordinates (pixels, origin bottom left) and depth of a world point. */
    public Vector32 project(Vector3 world) {
        return project(world.x, world.y, world.z);
    }

    public Vector32 project(float x, float y, float z) {
        Vector32 screen = new Vector32(x, y, z);
        camera.project(screen);
        return screen;
    }

    /** A camera with a perspective projection. */
    public static class Perspective extends FrameContext {

        public final PerspectiveCamera perspective;

        public Perspective(PerspectiveCamera camera) {
            super(camera);
            this.perspective = camera;
        }

        /** Vertical field of view, in degrees. */
        public float getFieldOfView() {
            return perspective.fieldOfView;
        }

        public void setFieldOfView(float degrees) {
            perspective.fieldOfView = degrees;
            perspective.update();
        }

        public float getWidth() {
            return perspective.viewportWidth;
        }

        public float getHeight() {
            return perspective.viewportHeight;
        }
    }
}
