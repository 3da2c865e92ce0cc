/*
 * Base for libGDX asynchronous asset loaders that work in two stages. getDependencies turns the
 * file into input with the subclass's parseInput, runs the navigator's parse on it, keeps the
 * result in pendingData under the file name, and asks getAssetDependencies which assets must load
 * first. loadSync later takes that entry out and hands it to the navigator's builder with an
 * AssetContext over the manager. For any file name, getDependencies must therefore run before
 * loadSync. InnerAssetLoader fills in the dependency step for model data by scanning its materials
 * for textures.
 */
package app.asset;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import app.context.AssetContext;
import app.graphics.TextureAsset;
import app.load.LoadRequest;
import app.material.Material;
import modeldata.ModelInstanceData;
import app.navigation.Navigator;
import app.options.LoadOptions;
import app.options.TextureOptions;
import cache.RenderOutput;
import app.texture.TextureMap;
import app.texture.TextureRef;
import collections.Array2;

public abstract class AbstractAssetLoader<DataType extends RenderOutput, InnerData, DataInput,
        P extends LoadOptions<DataType>> extends AsynchronousAssetLoader {
    public final Class<DataType> dataType;
    /**
     * Parsed data waiting between getDependencies and loadSync, keyed by file name, with every
     * access synchronized on the map itself. A second parse of the same file name before it is
     * taken replaces the earlier entry.
     */
    public final HashMap<String, InnerData> pendingData = new HashMap<>();
    public final boolean cached;
    public final Navigator<DataInput, InnerData, DataType, P> parser;
    /**
     * Used when a load gives no parameters. Its basePath is overwritten for each such file, so
     * every one of those loads shares this single object.
     */
    public final P defaultParameters;

    public AbstractAssetLoader(FileHandleResolver fileResolver, Class<DataType> classType,
                               Navigator<DataInput, InnerData, DataType, P> navigator,
                               P defaultParameters, boolean cached) {
        super(fileResolver);
        this.dataType = classType;
        this.cached = cached;
        this.parser = navigator;
        this.defaultParameters = defaultParameters;
    }

    /**
     * Creates a texture descriptor that carries the settings of the given texture map.
     */
    public static AssetDescriptor<TextureAsset> createDescriptor(String fileName, TextureMap map) {
        // The options carry the map's filtering and wrapping, so the texture loads set up like the
        // map. hasSampler is set here and not in createSimpleDescriptor.
        TextureOptions options = new TextureOptions();
        options.minFilter = map.minFilter;
        options.magFilter = map.magFilter;
        options.wrapU = map.wrapU;
        options.wrapV = map.wrapV;
        options.hasSampler = true;
        return new AssetDescriptor<>(fileName, TextureAsset.class, new LoaderParameters(options));
    }

    /**
     * Only the internal flag is set, and callers pass whether the referencing file is internal,
     * not a cache setting.
     */
    public static AssetDescriptor<TextureAsset> createSimpleDescriptor(String texture, boolean cache) {
        TextureOptions options = new TextureOptions();
        options.internal = cache;
        return new AssetDescriptor<>(texture, TextureAsset.class, new LoaderParameters(options));
    }

    /**
     * Parses the file, keeps the parsed data for the synchronous loading step and
     * returns the assets it depends on. Without parameters the default ones are used.
     */
    public final Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
                                                  LoaderParameters<DataType, P> parameter) {
        // A missing parameter object and a parameter object without settings both fall back to
        // defaultParameters.
        P parameters = parameter != null ? parameter.settings : null;
        if (parameters == null) {
            parameters = defaultParameters;
            // Clearing basePath makes the shared defaults take the current file's folder below,
            // not a folder left over from an earlier file.
            parameters.basePath = null;
        }

        // A null or empty basePath becomes the parent folder's path, so for models/chair.bin it is
        // models. A basePath given by the caller is kept.
        if (parameters.basePath == null || parameters.basePath.isEmpty())
            parameters.basePath = file.parent().path();

        DataInput fileContainer = parseInput(file, parameters);
        LoadRequest descriptor = new LoadRequest<>(fileName,
                parameters, fileContainer, dataType, cached);
        // The parser may return null. That null is still stored, so loadSync later finds nothing
        // to build and returns null.
        InnerData data = parser.parse(descriptor);

        synchronized (pendingData) {
            pendingData.put(fileName, data);
        }

        Array<AssetDescriptor> dependencies = new Array<>();
        // With no parsed data the empty list is returned. Dependencies count as internal only when
        // this file itself was resolved as an internal file.
        if (data != null)
             dependencies = getAssetDependencies(data, file.type() == Files.FileType.Internal);
        return dependencies;
    }

    public abstract DataInput parseInput(FileHandle file, P config);

    public abstract Array<AssetDescriptor> getAssetDependencies(InnerData data, boolean internal);

    @Override
    public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameter) {
        // The AssetManager calls this entry point, and the cast requires the parameter to be a
        // LoaderParameters or null.
        return getDependencies(fileName, file, (LoaderParameters) parameter);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file,
                                AssetLoaderParameters parameter) {
        LoaderParameters params = (LoaderParameters) parameter;
    }

    /**
     * Returns null when no parsed content was kept for the file, else the built data.
     */
    @Override
    public Object loadSync(AssetManager manager, String fileName, FileHandle file,
                                   AssetLoaderParameters parameter) {
        LoaderParameters params = (LoaderParameters) parameter;
        return takeLoaded(manager, fileName);
    }

    /**
     * Reads and removes the entry under one lock, so each parse is built at most once and a second
     * call for the same name returns null.
     */
    public final RenderOutput takeLoaded(AssetManager manager, String fileName) {
        InnerData temp;
        synchronized (pendingData) { temp = pendingData.get(fileName); pendingData.remove(fileName); }

        RenderOutput data = null;
        if (temp != null) {
            AssetContext context = new AssetContext(manager);
            Navigator<DataInput, InnerData, DataType, P> parser = this.parser;
            data = parser.builder.build(temp, context);
        }
        return data;
    }

    public abstract static class InnerAssetLoader<DataType extends RenderOutput,
            DataInput, P extends LoadOptions<DataType>>
            extends AbstractAssetLoader {

        public InnerAssetLoader(FileHandleResolver fileResolver, Class dataType,
                                Navigator parser, LoadOptions defaultParameters, boolean cached) {
            super(fileResolver, dataType, parser, defaultParameters, cached);
        }

        @Override
        public Array getAssetDependencies(Object instanceData, boolean internal) {
            return collectDescriptors((ModelInstanceData) instanceData, internal);
        }

        /**
         * Walks every attribute of every material and adds one descriptor per texture attribute,
         * in material order, so a texture used twice yields two descriptors. fileType is the
         * internal flag passed to createSimpleDescriptor.
         */
        public Array<AssetDescriptor> collectDescriptors(ModelInstanceData instanceData,
                                                         boolean fileType) {
            Array<AssetDescriptor> dependencies = new Array<>();
            Array2<Material> parts = instanceData.materials;
            for (Material part : parts) {
                for (Material.Attribute attribute : part.attributes.values()) {
                    if (attribute instanceof Material.TextureAttribute) {
                        Material.TextureAttribute descriptor = (Material.TextureAttribute) attribute;
                        // A TextureMap brings its own sampler settings. Any other texture must be
                        // a TextureRef or the cast fails, and it gets only its path and the
                        // internal flag.
                        if (descriptor.texture instanceof TextureMap) {
                            TextureMap map = (TextureMap) descriptor.texture;
                            AssetDescriptor<TextureAsset> dependency = createDescriptor(map.path, map);
                            dependencies.add(dependency);
                        } else {
                            TextureRef texture = (TextureRef) descriptor.texture;
                            dependencies.add(createSimpleDescriptor(texture.path, fileType));
                        }
                    }
                }
            }
            return dependencies;
        }
    }
}
