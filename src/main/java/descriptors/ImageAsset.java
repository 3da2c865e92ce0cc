package descriptors;

import app.graphics.TextureAsset;
import app.options.LoadOptions;
import app.options.TextureOptions;

/**
 * Names an image (a texture, or a shade applied to furniture) for the asset caches, with the
 * settings it is loaded with.
 */
public class ImageAsset extends AssetKey {

    /** The load settings; null for the loader's defaults. */
    public LoadOptions parameters;

    public ImageAsset(String fileName, LoadOptions parameters) {
        super(fileName, TextureAsset.class);
        this.parameters = parameters;
    }

    /** The image read from the file, internal or absolute. */
    public static ImageAsset of(String fileName, boolean internal) {
        TextureOptions options = new TextureOptions();
        options.internal = internal;
        return new ImageAsset(fileName, options);
    }
}
