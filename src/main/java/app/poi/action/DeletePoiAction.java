/*
 * Deletes the selected point of interest. It dispatches a DELETE selection event and disables the
 * selection gate. When the deleted furniture sits under a parent whose class is exactly Accessory2
 * and that parent carries the ROTATE constraint, the parent's constraints are refreshed if a
 * visible sibling accessory remains.
 */
package app.poi.action;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

import app.poi.PoiSelection;
import app.poi2.ConfigPoint;
import qb.ViewController;
import app.selection2.PoiSelectionHandler;
import app.selection2.SelectionGate;
import constraints.Constraint;
import constraints.Constraints;
import furniture.Accessory2;
import furniture.Furniture2;

public class DeletePoiAction extends PoiAction {


    public DeletePoiAction(ViewController context) {
        super(context);
    }

    @Override
    public void apply(ConfigPoint poi, PoiSelection selection, boolean hasExternalModel) {
        // A null selection makes the action a no-op: no event is sent and the gate stays as it
        // was.
        if (selection != null) {
            dispatchEvent(poi, selection, PoiSelectionHandler.SelectionMode.DELETE);
            SelectionGate.disable();
            Furniture2 parent = selection.furniture.getParent();
            // The class is compared exactly, so parents of a subclass of Accessory2 are skipped.
            if (parent != null && parent.getClass() == Accessory2.class) {
                Constraints rc = parent.constraints;
                Constraint rotate = Constraint.ROTATE;
                if (rc.has(rotate)) {
                    Accessory2 accessory = (Accessory2) parent;
                    if (!accessory.constraints.has(rotate)) {
                        accessory.constraints.values.add(rotate);
                    }
                    // Only Accessory2 siblings other than the deleted furniture count, and only
                    // ones not hidden; the first match triggers a single refresh.
                    for (BasicObj child : parent.getComposedChildren()) {
                        if (child instanceof Accessory2
                                && child != selection.furniture
                                &&
                                !((Accessory2) child).hidden) {
                            accessory.refreshConstraints();
                            break;
                        }
                    }
                }
            }
        }
    }
}
