package app.mode;

import app.engine.EngineLifecycle;

/**
 * A render mode with no view set-up of its own (viewer, AR, freeze, white-page viewer, corner
 * pointer): the engine, the scene and the POIs read which one is current from RenderModeManager.
 */
public class RenderModeImpl extends RenderMode {
    /** The engine the mode was made for. */
    public final EngineLifecycle engine;

    public RenderModeImpl(EngineLifecycle engine) {
        this.engine = engine;
    }
}
