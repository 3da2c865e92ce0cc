package observers;

import surface.SurfaceData;

/** Watches the tracked surfaces: fills in the pose of a capture, and takes poses broadcast to it. */
public interface SurfaceObserver {
    void capture(SurfaceData data);

    void broadcast(SurfaceData data);
}
