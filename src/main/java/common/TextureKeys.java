package common;

import descriptors.ImageAsset;

/**
 * The keys of the textures the scene draws with, loaded and released through AssetRegistry.
 */
public final class TextureKeys {

    /** The texture of a dimension line's label. */
    public static final ImageAsset DIMENSION = new ImageAsset("dimension.png", null);

    private TextureKeys() {
    }
}
