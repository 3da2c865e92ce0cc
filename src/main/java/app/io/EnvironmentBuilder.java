/*
 * Builds an Environment after parsing by fetching its already loaded cube maps and lookup texture
 * from the asset manager.
 */
package app.io;

import app.context.AssetContext;
import app.environment.Environment;
import app.graphics.TextureAsset;
import app.model.EnvironmentData;
import app.navigation.Navigator;
import app.texture.CubeMap;

/** Makes the environment from its parsed data once its textures are loaded. */
public class EnvironmentBuilder implements Navigator.Builder<EnvironmentData, Environment> {

    @Override
    public Environment build(EnvironmentData data, AssetContext context) {
        TextureAsset.CubeTexture[] cubeMaps = new TextureAsset.CubeTexture[data.cubeMaps.size];
        for (int i = 0; i < cubeMaps.length; i++) {
            // Each cube map is fetched under the path of its X_POSITIF face, so it must have been
            // loaded under that same name.
            cubeMaps[i] = context.manager.get(data.cubeMaps.get(i).getPath(CubeMap.Side.X_POSITIF),
                    TextureAsset.CubeTexture.class);
        }
        return new Environment(cubeMaps, context.manager.get(data.texture.path, TextureAsset.class));
    }
}
