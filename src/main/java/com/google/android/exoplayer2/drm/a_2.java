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

    /** The .gltf and .3dx model loaders of AssetFormat (no reader for them in this build). */
    public static final app.assets.AssetFormat.LoaderFactory J = stubs.models.ForeignModelLoader::new;
    public static final app.assets.AssetFormat.LoaderFactory K = stubs.models.ForeignModelLoader::new;

    /** The .g3dj loaders (G3djShadeLoader) of AssetFormat.AccParam_EXT_G3DJ and Profile_EXT_G3DJ. */
    public static final app.assets.AssetFormat.LoaderFactory L = shadeloading.G3djShadeLoader::new;
    public static final app.assets.AssetFormat.LoaderFactory H = shadeloading.G3djShadeLoader::new;

    /** Passes the InfoPoints of a furniture (Furniture2.getInfoPoints). */
    @SuppressWarnings("rawtypes")
    public static final com.badlogic.gdx.utils.Predicate A =
            o -> furniture.Furniture2.isInfo((com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj) o);

    /** Passes the zones that are not configurable. */
    public static final java.util.function.Predicate<com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D.Zone> B =
            furniture.Furniture2::isNotConfigurable;

    /** Passes the accessories among a furniture's children. */
    @SuppressWarnings("rawtypes")
    public static final com.badlogic.gdx.utils.Predicate M = o -> o instanceof furniture.Accessory2;

    /** The cube map loader (ResourceLoader) of AssetFormat.InnerTextureCubemap. */
    public static final app.assets.AssetFormat.LoaderFactory I = app.asset.ResourceLoader::new;

    private a_2() {}
}
