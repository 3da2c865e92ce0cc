package listeners;

import surface.SurfaceData;

/** Receives the planes found by the up editor. */
public interface ResultListener {
    void onResult(SurfaceData result);
}
