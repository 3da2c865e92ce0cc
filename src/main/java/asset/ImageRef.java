package asset;

import app.options.TextureOptions;
import descriptors.ImageAsset;

/**
 * The image a loaded model is drawn from: its file (internal or absolute) and the catalog
 * category it belongs to.
 */
public class ImageRef extends ImageAsset {

    public final String category;

    public ImageRef(String fileName, String category, TextureOptions parameters) {
        super(fileName, parameters);
        this.category = category;
    }

    public static ImageRef of(String fileName, String category, boolean internal) {
        TextureOptions options = new TextureOptions();
        options.internal = internal;
        return new ImageRef(fileName, category, options);
    }

    /** The same reference, for callers that only need it as an image asset. */
    public static ImageAsset create(String fileName, String category, boolean internal) {
        return of(fileName, category, internal);
    }
}
