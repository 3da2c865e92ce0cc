package texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

/**
 * An image of the app's assets, known by its file name. Its texture is made on first use, on the
 * render thread, since making a texture needs the GL context.
 */
public class ImageAsset {

    public final String fileName;
    private Texture texture;

    public ImageAsset(String fileName) {
        this.fileName = fileName;
    }

    public Texture getTexture() {
        if (texture == null) {
            texture = new Texture(Gdx.files.internal(fileName));
        }
        return texture;
    }

    private descriptors.ImageAsset key;

    /** The key the asset caches load this image under (one key an image, so releases match loads). */
    public descriptors.ImageAsset key() {
        if (key == null) {
            key = new descriptors.ImageAsset(fileName, null);
        }
        return key;
    }
}
