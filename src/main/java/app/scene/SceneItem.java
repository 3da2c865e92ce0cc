/*
 * Base serializable scene item with a name, an elevation and position, size and offset vectors.
 */
package app.scene;

import java.io.Serializable;

public class SceneItem implements Serializable {
    public float elevation;
    public String name;
    /**
     * Each vector starts as a new zero Vector32, so a new item has no null vectors.
     */
    public Vector32 position = new Vector32();
    public Vector32 size = new Vector32();

    public interface Factory<T extends SceneItem> {
        T create(String str);
    }

    public Vector32 offset = new Vector32();
}
