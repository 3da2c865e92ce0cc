package com.google.android.exoplayer2;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ConfigurationReport;

/** The app's shared function instances (held here under a library package name); kind picks the body. */
public final class f_2 implements io.reactivex.rxjava3.functions.Function<Object, Object> {

    /**
     * A configuration that failed to load is reported as an empty one (no furniture), so the report
     * run goes on with the next id.
     */
    /** Passes the scene nodes that carry dimensions (the dimension displays measure them). */
    public static final com.badlogic.gdx.utils.Predicate<com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj> C =
            o -> o.hasComponent(componentkeys.ComponentKeys.DIMENSION);

    /** The .glb model loader of AssetFormat.InnerModel_EXT_GLB (no glTF reader in this build). */
    public static final app.assets.AssetFormat.LoaderFactory H = stubs.models.ForeignModelLoader::new;

    /** The .param profile loader (a ConfigAssetLoader) of AssetFormat.Profile_EXT_PARAM. */
    public static final app.assets.AssetFormat.LoaderFactory F = app.assets.AssetFormat::createDefaultLoader;

    /** Passes the zones that are inactive (Furniture2.isInactive). */
    public static final java.util.function.Predicate<com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D.Zone> A =
            furniture.Furniture2::isInactive;

    /** Passes the ConfigPoints of a furniture (Furniture2.getConfigPoints). */
    @SuppressWarnings("rawtypes")
    public static final com.badlogic.gdx.utils.Predicate z =
            o -> furniture.Furniture2.isConfig((com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj) o);

    /** The .env environment loader (a ConfigAssetLoader) of AssetFormat.InnerEnvironment_env. */
    public static final app.assets.AssetFormat.LoaderFactory G = app.assets.AssetFormat::createDefaultLoader;

    /** The .g3dj model loader (G3djShadeLoader) of AssetFormat.InnerModel_EXT_G3DJ. */
    public static final app.assets.AssetFormat.LoaderFactory E = shadeloading.G3djShadeLoader::new;

    public static final f_2 x = new f_2(0);

    /** Sums two counts (the same function as {@link s_2#E}). */
    public static final io.reactivex.rxjava3.functions.BiFunction<Long, Long, Long> w = s_2.E;

    public final int kind;

    private f_2(final int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(final Object input) {
        return new ConfigurationReport(new Configuration(-1L, null, null, null, null));
    }
}
