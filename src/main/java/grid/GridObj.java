package grid;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;

/**
 * The placement grid drawn on the ground: it follows the ground anchor of the tracking (its
 * position is the anchor's) and is not selectable.
 */
public class GridObj extends ComposedObj {

    public final ComposedObj anchor;

    public GridObj(final BasicObj parent, final ComposedObj anchor) {
        super(parent);
        this.anchor = anchor;
        setSelectable(false);
        if (anchor != null) {
            setPosition(anchor.getPosition(), true);
        }
    }
}
