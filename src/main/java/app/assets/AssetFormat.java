/*
 * Lists every asset kind the cache can load, each as a result type, a file suffix and a loader
 * factory. ModelAssetManager walks values() in its constructor and registers each factory's loader
 * with libGDX under that type and suffix. Several entries share one type (InnerModel has seven),
 * and these are told apart by how the requested file name ends. An entry with a null suffix
 * registers its loader for every file name of that type. The two public static helpers have the
 * LoaderFactory shape and hand the resolver and internal-files flag straight to the loader they
 * build.
 */
package app.assets;

import app.input.RenderInput;
import app.asset.ConfigAssetLoader;
import app.asset.TextAssetLoader;
import cache.RenderOutput;
import app.environment.Environment;
import app.furniture.display.ConstructorFactory;
import models.InnerModel;
import params.AccParam;
import app.options.EnvironmentOptions;
import profiles.Profile;
import shades.InnerShade;
import app.graphics.TextureAsset;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Enum Type of a loader formats
 */
public enum AssetFormat {
    InnerModel_EXT_G3DJ(InnerModel.class, ".g3dj", com.google.android.exoplayer2.f_2.E),
    InnerModel_EXT_GLTF(InnerModel.class, ".gltf", com.google.android.exoplayer2.drm.a_2.J),
    InnerModel_EXT_GLB(InnerModel.class, ".glb", com.google.android.exoplayer2.f_2.H),
    InnerModel_EXT_OBJ(InnerModel.class, ".obj", ConstructorFactory.OBJ_MODEL),
    InnerModel_EXT_3DX(InnerModel.class, ".3dx", com.google.android.exoplayer2.drm.a_2.K),
    InnerModel_EXT_BM3(InnerModel.class, ".bm3", AssetTypeHandler.KIND_0),
    InnerModel_EXT_I3DB(InnerModel.class, ".i3db", ConstructorFactory.I3DB_MODEL),
    AccParam_EXT_G3DJ(AccParam.class, ".g3dj", com.google.android.exoplayer2.drm.a_2.L),
    InnerShade_EXT_G3DJ(InnerShade.class, ".g3dj", AssetTypeHandler.KIND_1),
    InnerShade_EXT_GLTF(InnerShade.class, ".gltf", ConstructorFactory.GLTF_SHADE),
    InnerShade_EXT_GLB(InnerShade.class, ".glb", ConstructorFactory.GLB_SHADE),
    Profile_EXT_G3DJ(Profile.class, ".g3dj", com.google.android.exoplayer2.drm.a_2.H),
    Profile_EXT_PARAM(Profile.class, ".param", com.google.android.exoplayer2.f_2.F),
    InnerTexture(TextureAsset.class, null, ConstructorFactory.TEXTURE),
    InnerTextureCubemap(TextureAsset.CubeTexture.class, null, com.google.android.exoplayer2.drm.a_2.I),
    InnerEnvironment_env(Environment.class, ".env", com.google.android.exoplayer2.f_2.G),
    InnerAnchorFile(RenderInput.class, null, ConstructorFactory.ANCHOR_FILE);

    private final Class<? extends RenderOutput> type;
    private final String extension;
    private final LoaderFactory reader;

    /**
     * Stores the triple unchanged; a null extension stays null and is passed to setLoader as it
     * is.
     */
    AssetFormat(Class<? extends RenderOutput> type, String extension, LoaderFactory reader) {
        this.type = type;
        this.extension = extension;
        this.reader = reader;
    }

    /**
     * Called once per entry from the ModelAssetManager constructor, with that manager's resolver
     * and the value its usesInternalFiles() returns.
     */
    @FunctionalInterface
    public interface LoaderFactory {
        AsynchronousAssetLoader createLoader(FileHandleResolver resolver, boolean useInternal);
    }

    /**
     * Builds a ConfigAssetLoader on the given resolver and passes the useInternal flag through
     * unchanged.
     */
    private static AsynchronousAssetLoader createConfigLoader(FileHandleResolver fileHandleResolver, boolean useInternal){
        // Each call builds its own options, so no two loaders share them.
        return new ConfigAssetLoader(fileHandleResolver, new EnvironmentOptions(""), useInternal);
    }

    private static AsynchronousAssetLoader createTextLoader(FileHandleResolver fileHandleResolver, boolean b){
        return new TextAssetLoader(fileHandleResolver, b);
    }

    /**
     * Null for InnerTexture, InnerTextureCubemap and InnerAnchorFile, whose loaders therefore
     * apply to every file name of their type.
     */
    public String getExtension() {
        return extension;
    }

    public LoaderFactory getReader() {
        return reader;
    }

    public Class<? extends RenderOutput> getType() {
        return type;
    }

    /**
     * Has LoaderFactory's signature, so it can be used by method reference wherever a factory is
     * expected; the result is a ConfigAssetLoader.
     */
    public static AsynchronousAssetLoader createDefaultLoader(FileHandleResolver resolver, boolean useInternal) {
        return createConfigLoader(resolver, useInternal);
    }

    /**
     * Also has the LoaderFactory shape; it returns a TextAssetLoader through createTextLoader.
     */
    public static AsynchronousAssetLoader createBinaryLoader(FileHandleResolver resolver, boolean useInternal) {
        return createTextLoader(resolver, useInternal);
    }

}
