/*
 * Stand-in for the readers of the model formats this build has no library for: glTF (.gltf, .glb)
 * and .3dx. No served package reads them for libGDX, and a reader would outgrow all its callers.
 * AssetFormat registers it for those extensions; a load fails as a missing model does, with an
 * error that names the file, so the load command reports it and goes on.
 */
package stubs.models;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

@SuppressWarnings("rawtypes")
public class ForeignModelLoader extends AsynchronousAssetLoader<Object, AssetLoaderParameters<Object>> {

    public ForeignModelLoader(FileHandleResolver resolver, boolean useInternal) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<Object> parameter) {
        return null;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<Object> parameter) {
        throw new GdxRuntimeException("No model reader in this build for " + fileName);
    }

    @Override
    public Object loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<Object> parameter) {
        throw new GdxRuntimeException("No model reader in this build for " + fileName);
    }
}
