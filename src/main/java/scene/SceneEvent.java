package scene;

/** The scene was hidden (hidden true) or shown again. */
public class SceneEvent {
    public final boolean hidden;

    public SceneEvent(boolean hidden) {
        this.hidden = hidden;
    }
}
