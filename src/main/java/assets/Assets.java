package assets;

import texture.ImageAsset;

/** The app's bundled asset files. */
public final class Assets {

    /** Side in pixels of the overlay icons, such as the dimension flip handle. */
    public static int iconSize = 64;

    private Assets() {
    }

    /** The image of the assets folder with this file name; its texture loads on first use. */
    public static ImageAsset loadImage(String fileName) {
        return new ImageAsset(fileName);
    }
}
