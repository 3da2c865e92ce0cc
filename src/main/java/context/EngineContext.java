package context;

import graphics.FrameContext;

/** What the engine draws through: the perspective camera of the 3D view. */
public class EngineContext {
    public final FrameContext.Perspective camera;

    public EngineContext(FrameContext.Perspective camera) {
        this.camera = camera;
    }
}
