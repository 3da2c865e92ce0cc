package render;

import graphics.FrameContext;
import vecmath.Vector32;

/**
 * A saved camera view: the pivot the camera orbits and the viewport's position, direction and
 * up at the moment it was taken, so that the camera can be put back there later.
 */
public class Renderer {

    /** The size a per-axis filter is made with (CameraController's xFilter and yFilter); 0 for a view snapshot. */
    public final int size;
    public Vector32 pivot;
    public Vector32 position;
    public Vector32 direction;
    public Vector32 up;

    public Renderer(int size) {
        this.size = size;
    }

    /** Takes the viewport's current view; the pivot is kept as given, not copied. */
    public Renderer(FrameContext viewport, Vector32 pivot) {
        this.size = 0;
        this.pivot = pivot;
        this.position = viewport.getPosition();
        this.direction = viewport.getDirection();
        this.up = viewport.getUp();
    }
}
