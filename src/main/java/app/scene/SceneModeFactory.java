package app.scene;

import app.engine.EngineLifecycle;
import app.mode.RenderModeImpl;
import app.util.Factory;
import editing.EditorMode;
import editing.YUpEditorMode;

/** Makes the AR, mask editor and verticality render modes for an engine (see RenderModeManager.RenderModeType). */
@SuppressWarnings("rawtypes")
public final class SceneModeFactory implements Factory {
    public static final SceneModeFactory AR_MODE = new SceneModeFactory(0);
    public static final SceneModeFactory EDITOR_MODE = new SceneModeFactory(1);
    public static final SceneModeFactory Y_UP_EDITION_MODE = new SceneModeFactory(2);

    private final int kind;

    private SceneModeFactory(int kind) {
        this.kind = kind;
    }

    /** @param engine the VisualizationEngine the mode is made for */
    @Override
    public Object create(Object engine) {
        switch (kind) {
            case 1:
                return new EditorMode();
            case 2:
                return new YUpEditorMode();
            default:
                return new RenderModeImpl((EngineLifecycle) engine);
        }
    }
}
