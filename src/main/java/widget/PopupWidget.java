package widget;

import shape.Size2;

/**
 * The popup of the 3D view's HUD, shown over the POI panel: its top follows the panel, and it is
 * laid out again (update) while visible.
 */
public class PopupWidget {
    /** The y of its top edge, in screen pixels. */
    public float top;
    /** Where it was last laid out. */
    public final Size2 bounds = new Size2();
    /** Whether it shows. */
    public boolean visible;

    public boolean getVisibility() {
        return visible;
    }

    /** Lays the popup out again under its top; new bounds replace the last ones, null keeps them. */
    public void update(Size2 area) {
        if (area != null) bounds.set(area);
        bounds.y = top;
    }
}
