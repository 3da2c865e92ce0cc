package gesture;

import vecmath.Vector32;

/** A gesture on the 3D view starting or ending; a gesture with a target follows that point. */
public class GestureEvent {
    public final boolean started;
    public final boolean hasTarget;
    public final Vector32 target;

    public GestureEvent(boolean started, Vector32 target) {
        this.started = started;
        this.hasTarget = target != null;
        this.target = target;
    }
}
