package com.google.android.exoplayer2.drm;

import com.talrerel.osmose.core.model.objects.server.Shade;

import kotlin.jvm.functions.Function1;

/** The app's shared lambda instances (held here under a library package name). */
public final class a_2 {

    /** The detail of a shade in a detailed configuration report: its reference. */
    public static final Function1<Shade, String> z = Shade::reference;

    /** Pairs two values: (first, second), the same function as {@link com.google.android.exoplayer2.s_2#B}. */
    public static final io.reactivex.rxjava3.functions.BiFunction<Object, Object, kotlin.Pair<Object, Object>> x =
            com.google.android.exoplayer2.s_2.B;

    /** Makes the freeze render mode of an engine (RenderModeManager.RenderModeType.RENDER_MODE_FREEZE). */
    @SuppressWarnings("rawtypes")
    public static final app.util.Factory N = engine -> new app.mode.RenderModeImpl((app.engine.EngineLifecycle) engine);

    /** Makes the line editor render mode (RenderModeManager.RenderModeType.RENDER_MODE_LINE_EDITOR). */
    @SuppressWarnings("rawtypes")
    public static final app.util.Factory O = engine -> new editing.LineEditorMode();

    private a_2() {}
}
