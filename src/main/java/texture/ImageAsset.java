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
}
