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
 * wrapped under its file name, the form the asset types InnerModel and InnerShade take.
 */
public class G3djShadeLoader extends AsynchronousAssetLoader<ModelWrapper, G3djShadeLoader.Parameters> {
    /** The model reader's parameters, as a loader of ModelWrapper takes them. */
    public static class Parameters extends AssetLoaderParameters<ModelWrapper> {
        public final ModelLoader.ModelParameters model = new ModelLoader.ModelParameters();
    }

    private final G3dModelLoader reader;
    public final boolean cached;

    public G3djShadeLoader(FileHandleResolver fileHandleResolver, boolean cached) {
        super(fileHandleResolver);
        this.reader = new G3dModelLoader(new JsonReader(), fileHandleResolver);
        this.cached = cached;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Parameters parameter) {
        return reader.getDependencies(fileName, file, parameter == null ? null : parameter.model);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, Parameters parameter) {
        reader.loadAsync(manager, fileName, file, parameter == null ? null : parameter.model);
    }

    @Override
    public ModelWrapper loadSync(AssetManager manager, String fileName, FileHandle file, Parameters parameter) {
        return new ModelWrapper(reader.loadSync(manager, fileName, file, parameter == null ? null : parameter.model), new AssetKey(fileName, ModelWrapper.class));
    }
}
