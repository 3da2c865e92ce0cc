package s3;

import graphics.FrameContext;
import vecmath.Vector32;

/**
 * The camera view saved before a POI animation moves the camera, so that leaving the POI can
 * animate back: the eye, the point looked at, the camera position and the marker of the saved view
 * (zero while nothing is saved).
 */
public class CameraSnapshot {

    public final Vector32 marker = new Vector32(0f);
    public final Vector32 target = new Vector32(0f);
    public final Vector32 eye = new Vector32(0f);
    public final Vector32 position = new Vector32(0f);

    public void save(final FrameContext camera, final Vector32 pivot) {
        eye.set(camera.getPosition());
        position.set(camera.getPosition());
        target.set(pivot);
        marker.set(Vector32.Y);
    }
}
