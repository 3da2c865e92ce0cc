package systems;

import app.engine.EngineLifecycle;

/** The render part made for one engine (AssetTypeHandler.create); it keeps the engine it belongs to. */
public class RenderSystem extends EnginePlugin {

    public RenderSystem(EngineLifecycle engine) {
        super(engine);
    }
}
