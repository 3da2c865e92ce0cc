package zones;

import app.poi.PoiController;

/**
 * Whether every zone of the selected furniture is selected at once (ToggleCommand mode 10), and
 * the POI selection it applies to.
 */
public class ZoneSelection {
    public boolean selectAll;
    public final PoiController.PoiSelector pois;

    public ZoneSelection(PoiController.PoiSelector pois) {
        this.pois = pois;
    }
}
