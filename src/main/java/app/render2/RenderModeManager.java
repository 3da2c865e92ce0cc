package app.render2;

import java.util.EnumMap;

import app.engine.VisualizationEngine;
import app.mode.RenderMode;
import app.page.PageModeFactory;
import app.scene.SceneModeFactory;
import app.util.Factory;
import viewport.ViewportEvent;

/**
 *
 * Manager for render modes
 * It keeps the render mode registered for each type and tracks the current type.
 *
 */
public final class RenderModeManager {
    //shared instance
    public static final RenderModeManager INSTANCE = new RenderModeManager();
    /**
     * Null until the first switchMode call.
     */
    public RenderModeType currentMode;
    public final EnumMap<RenderModeType, RenderMode> modes = new EnumMap<>(RenderModeType.class);


    /**
     * get the mode registered for a type
     * @return the RenderMode registered for the type, or null
     */
    public static <Mode extends RenderMode> Mode getMode(RenderModeType type) {
        // Unchecked cast: if the caller expects the wrong Mode type, ClassCastException is thrown
        // where the result is used.
        return (Mode) INSTANCE.modes.get(type);
    }

    /**
     * exits the current mode, enters the mode of the given type and makes that type current
     */
    public static void switchMode(RenderModeType mode,ViewportEvent event) {
        // On the first switch currentMode is null and EnumMap.get(null) returns null, so nothing
        // is exited.
        RenderMode current = INSTANCE.modes.get(INSTANCE.currentMode);
        if(current != null)
            current.onExit();
        // The old mode exits before the new one enters.
        RenderMode next = INSTANCE.modes.get(mode);
        if(next != null)
            next.onEnter(event);
        // Set even when no mode is registered for the type, so the next switch has nothing to
        // exit.
        INSTANCE.currentMode = mode;
    }

    public enum RenderModeType implements Factory<VisualizationEngine, RenderMode> {
        RENDER_MODE_VIEWER(PageModeFactory.VIEWER_MODE),
        RENDER_MODE_AR(SceneModeFactory.AR_MODE),
        RENDER_MODE_FREEZE(com.google.android.exoplayer2.drm.a_2.N),
        RENDER_MODE_WHITE_PAGE_VIEWER(PageModeFactory.WHITE_PAGE_VIEWER_MODE),
        RENDER_MODE_EDITOR(SceneModeFactory.EDITOR_MODE),
        RENDER_MODE_LINE_EDITOR(com.google.android.exoplayer2.drm.a_2.O),
        RENDER_MODE_WHITE_PAGE_EDITOR(PageModeFactory.WHITE_PAGE_EDITOR_MODE),
        RENDER_MODE_Y_UP_EDITION(SceneModeFactory.Y_UP_EDITION_MODE),
        RENDER_MODE_CORNER_POINTER(RenderModeFactory.ZERO_MODE);


        private final Factory<VisualizationEngine, RenderMode> factory;

        RenderModeType(Factory<VisualizationEngine, RenderMode> factory) {
            this.factory = factory;
        }

        @Override
        public RenderMode create(VisualizationEngine engine) {
            // This only builds a mode; it is not put into modes.
            return factory.create(engine);
        }
    }


}
