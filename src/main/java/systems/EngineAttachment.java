package systems;

import app.engine.EngineLifecycle;

/**
 * A part made for one engine by a factory (ConstructorFactory.create); it keeps the engine it
 * belongs to. Nothing in the app reads more of it yet.
 */
public class EngineAttachment {
    public final EngineLifecycle engine;

    public EngineAttachment(EngineLifecycle engine) {
        this.engine = engine;
    }
}
