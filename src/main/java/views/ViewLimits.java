package views;

import vecmath.Vector32;

/**
 * How the camera frames a view: the object (and accessory) it looks at, an offset from its
 * centre, the zoom factor, and the pitch and yaw in degrees. An id of -1 means none, so a new
 * view frames the whole scene.
 */
public class ViewLimits {

    public long objectId = -1;
    public int accessoryId = -1;
    public final Vector32 offset = new Vector32(0f);
    public float zoom = 1f;
    public float pitch;
    public float yaw;
}
