/*
 * Base for camera manipulators, holding the frame camera, camera state and input flags.
 * readTransform copies the camera's position, direction and up into vectors the caller supplies.
 */
package camera;

import graphics.FrameContext;
import vecmath.Vector32;

public abstract class Manipulator {
    public CameraState cameraState;
    public enum ManipulatorMode {
        MANIPULATOR_MODE_TRACKBALL, MANIPULATOR_MODE_FPS
    }
    public final FrameContext camera;

    public boolean rotating, moving, zooming, panning, pressed, locked;

    public Manipulator(ManipulatorMode mode, FrameContext camera,
            CameraState cameraState) {
        this.camera = camera;
        this.cameraState = cameraState;
    }

    public void readTransform(Vector32 position, Vector32 rotation,
            Vector32 up) {
        position.set(camera.getPosition());
        rotation.set(camera.getDirection());
        up.set(camera.getUp());
    }

}
