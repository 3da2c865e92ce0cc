package ar;

import com.badlogic.gdx.math.Matrix4;

import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;
import math2d.Vector22;

/**
 * The AR scene service of the engine: the pose the scene is seen from and its settings. Registered
 * once with the component system under KEY; it makes no components of its own.
 */
public final class ArScene extends ComponentMessage {

    public static final int KEY = ComponentSystem.register(system -> new ArScene());

    /** The settings of the AR scene. */
    public static class Config {
        /** The size, in pixels, screenshots of the scene are taken at (shared by every scene). */
        public static final Vector22 SCREENSHOT_SIZE = new Vector22();
        /** The pose the scene returns to when a screenshot is taken. */
        public final Matrix4 defaultPose = new Matrix4();
    }

    public final Config config = new Config();
    /** The pose the scene is currently seen from. */
    public Matrix4 pose = config.defaultPose;

    private ArScene() {
    }

    @Override
    public boolean accepts(Entity entity, ZIndexMessage componentConfig) {
        return false;
    }

    @Override
    public int[] getComponentTypes() {
        return new int[0];
    }

    @Override
    public int getComponentId() {
        return KEY;
    }

    @Override
    public ComponentInstance createInstance(Entity entity, ZIndexMessage componentConfig) {
        throw new Error.Failure("The AR scene makes no components");
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
    }
}
