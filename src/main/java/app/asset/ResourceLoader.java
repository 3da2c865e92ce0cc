/*
 * Loads a TextureAsset.CubeTexture entirely in loadSync. When settings are given, it hands a
 * LoadRequest built from the file name and those cube-map options to a TextureReader, which
 * resolves files through this loader's resolver. It declares no dependencies and does nothing in
 * loadAsync.
 */
package app.asset;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import app.graphics.TextureAsset;
import app.io.ResolverAdapter;
import app.load.LoadRequest;
import app.navigation.TextureReader;
import app.options.TextureOptions;

/** Loader that reads cube textures through the texture reader when parameters are given */
public class ResourceLoader extends AsynchronousAssetLoader {


    /**
     * Passed into each LoadRequest.
     */
    public final boolean cached;
    public final TextureReader reader;


    public ResourceLoader (FileHandleResolver fileHandleResolver, boolean cached) {
        super(fileHandleResolver);
        this.cached = cached;
        this.reader = new TextureReader(new ResolverAdapter(fileHandleResolver));
    }

    @Override
    public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameter) {
        LoaderParameters parameters = (LoaderParameters) parameter;
        // No dependencies, and the AssetManager accepts null here.
        return null;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters parameter) {
        LoaderParameters parameters = (LoaderParameters) parameter;
    }

    @Override
    public Object loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters parameter) {
        LoaderParameters parameters = (LoaderParameters) parameter;
        TextureAsset.CubeTexture texture = null;
        // Without parameters nothing is read and null is returned. The cast requires the settings
        // to be CubeMapOptions.
        if (parameters != null) {
            TextureOptions.CubeMapOptions options = (TextureOptions.CubeMapOptions) parameters.settings;
            // The file name serves as both the request name and its input, and the face paths come
            // from the options.
            LoadRequest descriptor = new LoadRequest<>(fileName, options, fileName,
                    TextureAsset.CubeTexture.class, cached);
            texture = (TextureAsset.CubeTexture) reader.read(descriptor, null);
        }
        return texture;
    }
}
