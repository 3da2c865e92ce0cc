package app.scene;

/**
 * A line drawn in the line editor, known by its label.
 */
public class SceneLine {
    public final String label;

    public SceneLine(String label) {
        this.label = label;
    }
}
