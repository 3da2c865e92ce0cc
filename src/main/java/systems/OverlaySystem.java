package systems;

import app.engine.EngineLifecycle;

/** The overlay part made for one engine (AssetTypeHandler.create); it keeps the engine it belongs to. */
public class OverlaySystem extends EnginePlugin {

    public OverlaySystem(EngineLifecycle engine) {
        super(engine);
    }
}
