package views;

/** The component key of an object's view (what is drawn for it), next to transform.TransformKey. */
public final class ViewKeys {
    public static final int VIEW = 3;

    private ViewKeys() {
    }
}
