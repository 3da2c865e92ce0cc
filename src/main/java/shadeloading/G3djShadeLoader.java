package shadeloading;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ModelLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;

import app.scene2.ModelWrapper;
import descriptors.AssetKey;

/**
 * Loads a .g3dj (libGDX JSON model) file through libGDX's model reader and hands the model out
 * wrapped under its file name, the form the asset types InnerModel and InnerShade take. The
 * readers of the other model files (.obj, .bm3) hand out their models the same way. The caches'
 * load settings (texture options) are not the reader's: it reads with its defaults.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class G3djShadeLoader extends AsynchronousAssetLoader<ModelWrapper, AssetLoaderParameters<ModelWrapper>> {
    private final ModelLoader reader;
    public final boolean cached;

    public G3djShadeLoader(FileHandleResolver fileHandleResolver, boolean cached) {
        this(fileHandleResolver, new G3dModelLoader(new JsonReader(), fileHandleResolver), cached);
    }

    public G3djShadeLoader(FileHandleResolver fileHandleResolver, ModelLoader reader, boolean cached) {
        super(fileHandleResolver);
        this.reader = reader;
        this.cached = cached;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<ModelWrapper> parameter) {
        return reader.getDependencies(fileName, file, null);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<ModelWrapper> parameter) {
        reader.loadAsync(manager, fileName, file, null);
    }

    @Override
    public ModelWrapper loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<ModelWrapper> parameter) {
        return new ModelWrapper(reader.loadSync(manager, fileName, file, null), new AssetKey(fileName, ModelWrapper.class));
    }
}
