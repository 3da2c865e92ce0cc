package app.texture;

import com.badlogic.gdx.graphics.Texture;

/** A texture with its own sampler settings: filters and wraps. */
public class TextureMap extends TextureRef {
    public Texture.TextureFilter minFilter = Texture.TextureFilter.Linear;
    public Texture.TextureFilter magFilter = Texture.TextureFilter.Linear;
    public Texture.TextureWrap wrapU = Texture.TextureWrap.Repeat;
    public Texture.TextureWrap wrapV = Texture.TextureWrap.Repeat;

    public TextureMap(String path) {
        super(path);
    }
}
