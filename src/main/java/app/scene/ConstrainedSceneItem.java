/*
 * Extends SceneItem with a label, minimum and maximum vectors, a second integer offset, a pivot
 * and a scale.
 */
package app.scene;

public class ConstrainedSceneItem extends SceneItem {
    public String label;
    public Vector32 maximum;
    public Vector32 minimum;
    public IntPoint offset2;
    public FloatPoint pivot;
    public FloatPoint scale;

    public interface ConstrainedFactory<T extends ConstrainedSceneItem> extends SceneItem.Factory<T> {
    }
}
