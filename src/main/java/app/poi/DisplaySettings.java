package app.poi;

import n4.Signal;
import shape.Size2;

/**
 * Screen-side state of the POI display: the screen size, the bounds the POI views stay in, the
 * configurator's panel bounds (told to panelListener while a POI target is selected), and the
 * display mode of the POIs.
 */
public final class DisplaySettings {
	public static final Size2 SCREEN_SIZE = new Size2(0, 0, 0, 0);
	public static final Size2 screenBounds = new Size2(0, 0, 0, 0);
	public static final Size2 frontPanelBounds = new Size2(0, 0, 0, 0);
	public static final Size2 backPanelBounds = new Size2(0, 0, 0, 0);
	public static final Size2 panelBounds = new Size2(0, 0, 0, 0);
	public static final Signal<Size2> panelListener = new Signal<>();
	public static PoiController.PoiMode mode = PoiController.PoiMode.POI_VISIBLE;

	private DisplaySettings() {
	}

	/** The mode is taken only while a focus is ready; otherwise the POIs show plainly. */
	public static void setVisible(PoiController.PoiMode poiMode, boolean ready) {
		mode = ready ? poiMode : PoiController.PoiMode.POI_VISIBLE;
	}
}
