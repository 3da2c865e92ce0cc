package app.options;

import com.badlogic.gdx.graphics.Texture;

import java.util.EnumMap;

import app.graphics.TextureAsset;
import app.texture.CubeMap;

/** How a texture is read: internal or absolute file, and its sampler settings when it has one. */
public class TextureOptions extends LoadOptions<TextureAsset> {
    public boolean internal;
    public boolean hasSampler;
    public Texture.TextureFilter minFilter = Texture.TextureFilter.Linear;
    public Texture.TextureFilter magFilter = Texture.TextureFilter.Linear;
    public Texture.TextureWrap wrapU = Texture.TextureWrap.ClampToEdge;
    public Texture.TextureWrap wrapV = Texture.TextureWrap.ClampToEdge;

    /** A cube map: the file of each of its six faces. */
    public static class CubeMapOptions extends TextureOptions {
        public final EnumMap<CubeMap.Side, String> faces = new EnumMap<>(CubeMap.Side.class);

        public CubeMapOptions(String basePath) {
            this.basePath = basePath;
        }
    }
}
