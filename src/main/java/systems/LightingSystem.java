package systems;

import app.engine.EngineLifecycle;

/** The lighting part made for one engine (AssetTypeHandler.create); it keeps the engine it belongs to. */
public class LightingSystem extends EnginePlugin {

    public LightingSystem(EngineLifecycle engine) {
        super(engine);
    }
}
