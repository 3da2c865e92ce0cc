/*
 * Base for point-of-interest actions: each subclass implements apply, and dispatchEvent gives them
 * one shared way to move focus to a point and post a selection snapshot on the controller's event
 * bus.
 */
package app.poi.action;

import app.poi.PoiSelection;
import app.poi2.ConfigPoint;
import app.poi3.PoiController;
import qb.ViewController;
import app.selection2.PoiSelectionHandler;

public abstract class PoiAction {

    public final ViewController context;

    public PoiAction(ViewController context) {
        this.context = context;
    }

    /**
     * selection must be non-null, since its fields are read unconditionally. For SHADE on
     * furniture whose config has sharedShading and that has an external model name, the snapshot
     * is built from that name and the point instead of from the mode.
     */
    public void dispatchEvent(ConfigPoint poi, PoiSelection selection, PoiSelectionHandler.SelectionMode action) {
        PoiSelectionHandler.SelectionSnapshot event;
        String externalModelName = selection.externalModelName;
        if (action == PoiSelectionHandler.SelectionMode.SHADE
                && externalModelName != null
                && selection.furniture.getConfig().sharedShading) {
            event = new PoiSelectionHandler.SelectionSnapshot(externalModelName, poi);
        } else {
            event = new PoiSelectionHandler.SelectionSnapshot(poi, action);
        }
        context.focus.select(poi);
        PoiController.events.post(event);
    }

    public abstract void apply(ConfigPoint poi, PoiSelection selection, boolean hasExternalModel);
}
