package surface;

import observers.SurfaceObserver;

/** A tracked surface of the engine (see VisualizationEngine.surfaces). */
public interface Surface extends SurfaceObserver {
}
