/*
 * Wraps a loaded libGDX texture or cube map so the asset caches can free it through dispose; each
 * class frees only what it holds.
 */
package app.graphics;

import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.Texture;

import cache.RenderOutput;

/** A loaded texture, as the asset caches hold it. */
public class TextureAsset implements RenderOutput {
    public final Texture texture;

    public TextureAsset(Texture texture) {
        this.texture = texture;
    }

    @Override
    public void dispose() {
        texture.dispose();
    }

    /** A loaded cube map. */
    public static class CubeTexture extends TextureAsset {
        public final Cubemap cubemap;

        public CubeTexture(Cubemap cubemap) {
            // No flat texture backs a cube map, hence the null base field and the dispose override
            // below.
            super(null);
            this.cubemap = cubemap;
        }

        @Override
        public void dispose() {
            cubemap.dispose();
        }
    }
}
