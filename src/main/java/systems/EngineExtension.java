package systems;

import app.engine.EngineLifecycle;

/**
 * A part made for one engine by a factory (ConstructorFactory.create); it keeps the engine it
 * belongs to. Nothing in the app reads more of it yet.
 */
public class EngineExtension {
    public final EngineLifecycle engine;

    public EngineExtension(EngineLifecycle engine) {
        this.engine = engine;
    }
}
