/*
 * Loads a SceneAsset from a JSON file. loadAsync reads and parses the file and stores the scene in
 * result, and the following loadSync returns it and clears the field. The single result field
 * holds one scene at a time, so each file's loadSync must come before the next file's loadAsync.
 */
package app.asset;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import app.load.LoadRequest;
import app.parsing.SceneParser;
import app.scene.SceneAsset;

public class SceneAssetLoader extends AsynchronousAssetLoader {
    public final boolean cached;
    public final SceneParser cache = new SceneParser(1);
    public SceneAsset result;

    public SceneAssetLoader(FileHandleResolver fileHandleResolver, boolean debug) {
        super(fileHandleResolver);
        // The debug argument is what becomes cached, which is passed to each LoadRequest.
        cached = debug;
    }

    @Override
    public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameter) {
        LoaderParameters parameters = (LoaderParameters) parameter;
        return null;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters parameter) {
        // Parameters are required, since a null parameter fails when settings is read.
        LoaderParameters parameters = (LoaderParameters) parameter;
        String content;
        LoadRequest descriptor = new LoadRequest<>(fileName,
                parameters.settings, content = file.readString(), SceneAsset.class, cached);
        com.google.gson.JsonObject value = new com.google.gson.JsonParser().parse(content).getAsJsonObject();
        result = new SceneAsset(descriptor, cache.parseContent(value), cache.parseProperties(value));
    }

    @Override
    public Object loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters parameter) {
        LoaderParameters parameters = (LoaderParameters) parameter;
        SceneAsset texture = result;
        // After clearing, a loadSync without a fresh loadAsync returns null.
        result = null;
        return texture;
    }
}
