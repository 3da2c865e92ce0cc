package app.poi;

public final class PoiFlags {
	/**
	 * Gates the periodic occlusion pass in PoiController.animatePois.
	 */
	public static boolean animating = false;
	public static boolean debugging = false;
	/** Gates the POI tour's refresh once the camera settles (TrackballController). */
	public static boolean enabled = true;
	/** Set by ToggleCommand: POIs of movable parts are not offered. */
	public static boolean mobilityDisabled = false;
}
