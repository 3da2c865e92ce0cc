/*
 * With both a selection and a point present, sets POI_FOCUS visibility to whether the view
 * controller is ready, and posts a REPLACE selection event only when the point has an external
 * model.
 */
package app.poi.action;

import app.poi.DisplaySettings;
import app.poi.PoiController;
import app.poi.PoiSelection;
import app.poi2.ConfigPoint;
import qb.ViewController;
import app.selection2.PoiSelectionHandler;

public class FocusPoiAction extends PoiAction {


    public FocusPoiAction(ViewController context) {
        super(context);
    }

    @Override
    public void apply(ConfigPoint poi, PoiSelection selection, boolean hasExternalModel) {
        if (selection != null && poi != null) {
            DisplaySettings.setVisible(PoiController.PoiMode.POI_FOCUS, context.isReady());
            if (hasExternalModel) {
                dispatchEvent(poi, selection, PoiSelectionHandler.SelectionMode.REPLACE);
            }
        }
    }
}
