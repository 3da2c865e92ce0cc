/*
 * Loads an Environment from a JSON file. The text is parsed into a JSON object, an
 * EnvironmentNavigator with an EnvironmentBuilder turns it into environment data, and the
 * dependencies are three cube textures plus one plain texture.
 */
package app.asset;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import app.environment.Environment;
import app.graphics.TextureAsset;
import app.io.EnvironmentBuilder;
import app.model.EnvironmentData;
import app.navigation.EnvironmentNavigator;
import app.options.EnvironmentOptions;
import app.options.LoadOptions;
import app.options.TextureOptions;
import app.texture.CubeMap;

public class ConfigAssetLoader extends AbstractAssetLoader {

    public ConfigAssetLoader(FileHandleResolver resolver, EnvironmentOptions defaultParameters, boolean cached) {
        super(resolver, Environment.class, new EnvironmentNavigator(new EnvironmentBuilder()), defaultParameters,
                cached);
    }

    @Override
    public Object parseInput(FileHandle file, LoadOptions config) {
        EnvironmentOptions options = (EnvironmentOptions) config;
        // Gson's getAsJsonObject throws IllegalStateException when the root value is not an
        // object.
        return new com.google.gson.JsonParser().parse(file.readString()).getAsJsonObject();
    }

    @Override
    public Array getAssetDependencies(Object data, boolean internal) {
        EnvironmentData sceneConfig = (EnvironmentData) data;
        Array dependencies = new Array<>();
        // Only the first three cube maps are read, so the list needs at least three entries. Each
        // cube descriptor is named by its X_POSITIF face path and carries every side's path in its
        // options.
        for (int i = 0; i < 3; i++) {
            CubeMap utils = sceneConfig.cubeMaps.get(i);
            TextureOptions.CubeMapOptions textureOptions = new TextureOptions.CubeMapOptions("");
            for (CubeMap.Side side : CubeMap.Side.values())
                textureOptions.faces.put(side, utils.getPath(side));
            AssetDescriptor text =
                    new AssetDescriptor(utils.getPath(CubeMap.Side.X_POSITIF),
                            TextureAsset.CubeTexture.class, new LoaderParameters(textureOptions));
            dependencies.add(text);
        }
        // The plain texture's internal flag follows whether the environment file itself is
        // internal.
        AssetDescriptor<TextureAsset> sprite = createSimpleDescriptor(sceneConfig.texture.path, internal);
        dependencies.add(sprite);
        return dependencies;
    }
}
