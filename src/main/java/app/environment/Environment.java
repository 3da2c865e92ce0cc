package app.environment;

import app.graphics.TextureAsset;
import cache.RenderOutput;

/** A loaded environment: its three cube maps and its lookup texture. */
public class Environment implements RenderOutput {
    public final TextureAsset.CubeTexture[] cubeMaps;
    public final TextureAsset texture;

    public Environment(TextureAsset.CubeTexture[] cubeMaps, TextureAsset texture) {
        this.cubeMaps = cubeMaps;
        this.texture = texture;
    }

    /** The textures belong to the asset manager, which releases them with this environment. */
    @Override
    public void dispose() {
    }
}
