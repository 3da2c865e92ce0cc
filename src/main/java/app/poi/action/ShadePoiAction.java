/*
 * Does nothing without a selection, or when an Accessory2 is selected with no point. Otherwise
 * sets POI_FOCUS visibility from view readiness and, if an external model exists, posts a SHADE
 * event, which dispatchEvent may key by the external model name.
 */
package app.poi.action;

import app.poi.DisplaySettings;
import app.poi.PoiController;
import app.poi.PoiSelection;
import app.poi2.ConfigPoint;
import qb.ViewController;
import app.selection2.PoiSelectionHandler;
import furniture.Accessory2;

public class ShadePoiAction extends PoiAction {


    public ShadePoiAction(ViewController context) {
        super(context);
    }

    @Override
    public void apply(ConfigPoint poi, PoiSelection selection, boolean hasExternalModel) {
        if (selection != null
            && !(selection.furniture instanceof Accessory2 && poi == null)
        ) {
            DisplaySettings.setVisible(PoiController.PoiMode.POI_FOCUS, context.isReady());
            if (hasExternalModel) {
                dispatchEvent(poi, selection, PoiSelectionHandler.SelectionMode.SHADE);
            }
        }
    }
}
