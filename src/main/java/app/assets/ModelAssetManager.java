/*
 * Serves render assets from a libGDX AssetManager subclass and turns descriptors into loaded or
 * built objects. The constructor registers a file loader for every AssetFormat entry. It also
 * registers two in-memory factories: one builds InnerModel results from primitive parts, the other
 * builds InnerShade results from model parts. load() branches on the kind of descriptor. Images
 * with a generated source are parsed and built on the spot, other images go through the blocking
 * libGDX load, and display data goes to the factories. Each path ends by fetching the result from
 * the manager by file name and type. Cache hits raise reference counts through retainAsset, and
 * unload lowers them again.
 */
package app.assets;

import collections.Array2;
import app.asset.AbstractAssetLoader;
import app.asset.LoaderParameters;
import cache.AssetCache;
import cache.CacheWrapper;
import cache.RenderOutput;
import loaders.ModelLoader;
import descriptors.AssetKey;
import descriptors.DimensionDisplayData;
import descriptors.GeneratedImageAsset;
import descriptors.ImageAsset;
import loading.CacheLoadContext;
import loading.LoadContext;
import modeldata.ModelInstanceData;
import modelparts.ModelPart;
import models.InnerModel;
import primitives.DimensionLabelData;
import app.scene2.ModelWrapper;
import shades.InnerShade;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.graphics.TextureAsset;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * An asset cache backed by a libGDX AssetManager, which also builds models from descriptors using
 * preset constructors for each primitive kind.
 * Subclasses choose whether absolute or internal files are loaded.
 */
public abstract class ModelAssetManager implements AssetCache {

    /**
     * A constructor for a model from a descriptor
     */
    @FunctionalInterface
    public interface ModelFactory {
        /**
         * Used by load() for DimensionDisplayData descriptors; the factory is picked by the
         * descriptor's type.
         */
        RenderOutput create(DimensionDisplayData displayData);
    }

    /**
     * Holds every loaded or built asset under its file name; load, unload, update and dispose all
     * act on this one instance.
     */
    public CountingAssetManager assetManager;

    /**
     * Maps to store different methods for loading different types of assets. Maps to functional interfaces
     */
    public final Map<Class<? extends RenderOutput>, ModelFactory> loaders = new HashMap<>();

    /**
     * Classes that use this ModelAssetManager class should implement this and specify whether relative or
     * absolute files will be loaded
     * @return true if relative files should be loaded, false if they are absolute
     */
    public abstract boolean usesInternalFiles();

    /**
     * Calls the abstract usesInternalFiles() while this superclass is still being constructed. An
     * override must therefore not rely on subclass fields, which are not set yet; the overrides
     * shown here return constants.
     */
    public ModelAssetManager(FileHandleResolver fileHandleResolver) {

        assetManager = new CountingAssetManager(fileHandleResolver);

        boolean internal = usesInternalFiles();

        // Get loader for each asset
        for (AssetFormat format : AssetFormat.values()) {
            // One setLoader call per AssetFormat entry. Entries that share a type but have
            // different suffixes each keep their own loader, and the file name's ending chooses
            // between them later.
            assetManager.setLoader(
                format.getType(), format.getExtension(),
                format.getReader().createLoader(fileHandleResolver, internal)
            );
        }

        // Keyed by exact data class. buildModel looks up getClass(), so it finds a builder only
        // for classes listed in PrimitiveKind, and RectData and RectData.TexturedRectData parts go
        // to different builders.
        Map<Class<? extends DimensionLabelData>, PrimitiveKind.ShapeBuilder<? extends DimensionLabelData>> constructors = new HashMap<>(PrimitiveKind.values().length);

        for(PrimitiveKind type : PrimitiveKind.values()){
            constructors.put(type.getType(), type.getConstructor());
        }

        // A descriptor of any type other than InnerModel or InnerShade finds no factory here.
        // load() then hits a NullPointerException, which surfaces as LoadFailedException.
        loaders.put(InnerModel.class, (ModelFactory) displayData -> buildModel(constructors, displayData));
        loaders.put(InnerShade.class, (ModelFactory) ModelAssetManager::buildInnerModel);
    }

    /**
     * Convert the object passed in to the LibGDX model object
     */
    public static RenderOutput buildModel(Map<Class<? extends DimensionLabelData>, PrimitiveKind.ShapeBuilder<? extends DimensionLabelData>> constructors, DimensionDisplayData displayData) {
        // begin() and end() bracket the whole build, and each part adds its geometry between them
        // into the same model.
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.begin();

        Array2 parts = displayData.parts;
        Objects.requireNonNull(parts);
        for (int i = 0; i < parts.size; i++) {
            if (i >= parts.size) {
                throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
            }
            DimensionLabelData subgeo = (DimensionLabelData) parts.items[i];
            // A part whose exact class has no builder yields null here, and the next line throws
            // NullPointerException before end() is reached.
            PrimitiveKind.ShapeBuilder<DimensionLabelData> func = (PrimitiveKind.ShapeBuilder<DimensionLabelData>) constructors.get(subgeo.getClass());
            func.build(subgeo, modelBuilder);
        }

        // The finished libGDX model is wrapped together with a key made from the same descriptor.
        return new ModelWrapper(modelBuilder.end(), new AssetKey(displayData));
    }

    /**
     * Convert the config object to an InnerModel data object
     */
    public static RenderOutput buildInnerModel(DimensionDisplayData displayData) {
        // Builds no geometry of its own. It copies the parts into a ModelInstanceData keyed by the
        // descriptor and lets ModelLoader produce the result with a fresh LoadContext.
        ModelLoader modelFormat = new ModelLoader();
        ModelInstanceData modelInstanceData = new ModelInstanceData(new AssetKey(displayData));

        Array2 parts = displayData.parts;
        Objects.requireNonNull(parts);
        for (int i = 0; i < parts.size; i++) {
            if (i >= parts.size) {
                throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
            }
            // Every part must be a ModelPart, or this cast throws ClassCastException.
            ModelPart subPart = (ModelPart) parts.items[i];
            modelInstanceData.parts.add(subPart);
        }

        return modelFormat.load(modelInstanceData, new LoadContext());
    }

    /**
     * Advances queued asynchronous loads by one libGDX step; the completion flag that step returns
     * is dropped.
     */
    @Override
    public void update() {
        assetManager.update();
    }

    @Override
    public void unload(AssetKey descriptor) {
        try {
            // Unloads only a named asset that still has references, and libGDX lowers its count
            // and disposes it at zero. getReferenceCount throws GdxRuntimeException for a name
            // that is not loaded, and the catch turns that into a no-op.
            if(descriptor.fileName != null && assetManager.getReferenceCount(descriptor.fileName) > 0) {
                assetManager.unload(descriptor.fileName);
            }
        } catch(GdxRuntimeException e) {
            // ignored
        }
    }

    public static class CountingAssetManager extends AssetManager {

        public CountingAssetManager(FileHandleResolver resolver) {
            super(resolver);
        }

        /** Puts an asset made here (not loaded from a file) under the file name; public for the cache. */
        @Override
        public <T> void addAsset(String fileName, Class<T> type, T asset) {
            super.addAsset(fileName, type, asset);
        }

        /**
         * Increments the reference count of a loaded asset and of all its dependencies.
         */
        public void retainAsset(String fileName) {
            // Raises the count of the asset and then, recursively, of every dependency. Example:
            // for asset A with dependencies B and C, where B depends on D, A, B, C and D each go
            // up by one. A name that is not contained keeps its count, but its dependencies are
            // still walked.
            if (this.contains(fileName)) {
                int refCount = this.getReferenceCount(fileName);
                setReferenceCount(fileName, refCount + 1);
            }
            Array<String> arr = getDependencies(fileName);
            if (arr != null) {
                for (String s : arr) {
                    retainAsset(s);
                }
            }
        }

    }

    /**
     * Any RuntimeException while loading or building is rethrown as an AssetCache exception, and a
     * result still absent afterwards is reported as MissingAssetException. A descriptor that is
     * neither an image nor display data goes straight to the final lookup.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <C extends RenderOutput> C load(AssetKey descriptor) {

        try {
            if (descriptor instanceof ImageAsset) {
                // Only generated images that carry a source are built on the spot; a generated
                // image without a source takes the ordinary file load below.
                if ((descriptor instanceof GeneratedImageAsset) && ((GeneratedImageAsset) descriptor).source != null) {
                    if (assetManager.contains(descriptor.fileName, descriptor.type)) {
                        assetManager.retainAsset(descriptor.fileName);
                    } else {
                        GeneratedImageAsset imageAssetDescriptor = (GeneratedImageAsset) descriptor;
                        // The loader is picked by type and file name. If it is not an
                        // AbstractAssetLoader, nothing is added and the final lookup raises
                        // MissingAssetException.
                        AssetLoader loader = assetManager.getLoader(descriptor.type, imageAssetDescriptor.fileName);
                        if (loader instanceof AbstractAssetLoader) {
                            AbstractAssetLoader asyncLoader = (AbstractAssetLoader) loader;
                            app.load.LoadRequest request = new app.load.LoadRequest(imageAssetDescriptor.fileName, imageAssetDescriptor.parameters, imageAssetDescriptor.source, imageAssetDescriptor.type, true);
                            // Parses the request and builds the asset synchronously on the calling
                            // thread, with a context that wraps this manager.
                            RenderOutput image = (RenderOutput) asyncLoader.parser.builder.build(asyncLoader.parser.parse(request), new app.context.AssetContext(assetManager));
                            assetManager.addAsset(imageAssetDescriptor.fileName, (Class<RenderOutput>) imageAssetDescriptor.type, image);
                        }
                    }
                } else {
                    ImageAsset imageDescriptor = (ImageAsset) descriptor;
                    // finishLoading blocks until every queued asset is loaded, not only this one,
                    // so the lookup below finds it present unless loading failed.
                    assetManager.load(imageDescriptor.fileName, imageDescriptor.type, new LoaderParameters(imageDescriptor.parameters));
                    assetManager.finishLoading();
                }
            } else if (descriptor instanceof DimensionDisplayData) {
                // A hit only raises reference counts; a miss builds the model through the factory
                // for the descriptor's type and registers it under the file name.
                if (assetManager.contains(descriptor.fileName, descriptor.type)) {
                    assetManager.retainAsset(descriptor.fileName);
                } else {
                    ModelFactory loader = loaders.get(descriptor.type);
                    C model = (C) loader.create((DimensionDisplayData) descriptor);
                    assetManager.addAsset(descriptor.fileName, (Class<C>) descriptor.type, model);
                }
            }
        } catch (RuntimeException e) {
            // On WebGL a failed TextureAsset load is reported as missing, with no cause attached.
            // Every other failure keeps the original exception as its cause.
            if ((Gdx.app.getType() == Application.ApplicationType.WebGL) && (descriptor.type == TextureAsset.class)) {
                throw new AssetCache.Exceptions.MissingAssetException(descriptor, null);
            } else {
                throw new AssetCache.Exceptions.LoadFailedException(descriptor, e);
            }
        }

        try {
            // libGDX get throws GdxRuntimeException when that name and type are not loaded, for
            // example after an unhandled loader above; that exception becomes
            // MissingAssetException.
            return (C) assetManager.get(descriptor.fileName, descriptor.type);
        } catch (GdxRuntimeException e) {
            throw new AssetCache.Exceptions.MissingAssetException(descriptor, e);
        }
    }

    /**
     * libGDX dispose unloads every asset and shuts down the manager's executor, so this cache
     * cannot load anything afterwards.
     */
    @Override
    public void dispose() {
        assetManager.dispose();
    }

    /**
     * Asset cache that resolves absolute paths
     */
    public static class AbsolutePathAssetManager extends ModelAssetManager implements AssetCache.AbsoluteCache {

        /**
         * Uses the absolute resolver, and usesInternalFiles() returns false, so every format
         * loader is built with that flag.
         */
        public AbsolutePathAssetManager() {
            super(new AbsoluteFileHandleResolver());
        }

        @Override
        public boolean usesInternalFiles() {
            return false;
        }

    }

    /**
     * Wraps an asset cache that resolves internal files
     */
    public static class AssetManagerPool extends CacheWrapper<ModelAssetManager> implements AssetCache.InternalCache {

        public AssetManagerPool() {
            // The wrapped delegate is an anonymous subclass on the internal resolver whose
            // usesInternalFiles() returns true.
            super(new ModelAssetManager(new InternalFileHandleResolver()) {

                @Override
                public boolean usesInternalFiles() {
                    return true;
                }
            });
        }

        /**
         * Prepends AssetCache.Paths.prefix; for example "a.png" becomes that prefix followed
         * directly by "a.png", with no separator added.
         */
        @Override
        public String resolvePath(String s) {
            return new StringBuilder().append(AssetCache.Paths.prefix).append(s).toString();
        }

        /**
         * Disposes the delegate's libGDX AssetManager directly through the delegate field.
         */
        @Override
        public void dispose() {
            ((ModelAssetManager) delegate).assetManager.dispose();
        }

    }

}
