package holders;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;

import resources.ResourceId;

/** A texture kept under its resource key; disposing the holder frees the texture. */
public class TextureHolder implements Disposable {

    /** The held texture and its key. */
    public static final class Entry {
        public final ResourceId id;
        public final Texture texture;

        Entry(ResourceId id, Texture texture) {
            this.id = id;
            this.texture = texture;
        }
    }

    public final Entry entry;

    public TextureHolder(ResourceId id, Texture texture) {
        this.entry = new Entry(id, texture);
    }

    @Override
    public void dispose() {
        entry.texture.dispose();
    }
}
