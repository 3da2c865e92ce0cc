package app.page;

import app.engine.EngineLifecycle;
import app.mode.RenderModeImpl;
import app.util.Factory;
import editing.WhitePageEditorMode;

/** Makes the viewer and white-page render modes for an engine (see RenderModeManager.RenderModeType). */
@SuppressWarnings("rawtypes")
public final class PageModeFactory implements Factory {
    public static final PageModeFactory VIEWER_MODE = new PageModeFactory(0);
    public static final PageModeFactory WHITE_PAGE_VIEWER_MODE = new PageModeFactory(1);
    public static final PageModeFactory WHITE_PAGE_EDITOR_MODE = new PageModeFactory(2);

    private final int kind;

    private PageModeFactory(int kind) {
        this.kind = kind;
    }

    /** @param engine the VisualizationEngine the mode is made for */
    @Override
    public Object create(Object engine) {
        switch (kind) {
            case 2:
                return new WhitePageEditorMode();
            default:
                return new RenderModeImpl((EngineLifecycle) engine);
        }
    }
}
