package overlay;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.SimpleObj;

/**
 * The arrow handle drawn on the overlay over the edited furniture (lifting it in the UP mode);
 * its screen position is its PositionComponent.
 */
public class Arrow extends SimpleObj {

    /** The state the handle is drawn in. */
    public static class State {
        public boolean visible = true;
    }

    public final State state = new State();

    public Arrow(BasicObj parent) {
        super(parent);
        setComponent(PositionKey.ID, new PositionComponent(this));
    }

    @Override
    public void show() {
        super.show();
        state.visible = true;
    }

    @Override
    public void hide() {
        super.hide();
        state.visible = false;
    }
}
