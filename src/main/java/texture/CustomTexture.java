package texture;

import com.badlogic.gdx.graphics.Texture;

/** A texture set at run time in place of an asset image (a marker's own image). */
public class CustomTexture {

    public final Texture texture;

    public CustomTexture(Texture texture) {
        this.texture = texture;
    }
}
