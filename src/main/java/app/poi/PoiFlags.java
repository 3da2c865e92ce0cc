package app.poi;

public final class PoiFlags {
	/**
	 * Gates the periodic occlusion pass in PoiController.animatePois.
	 */
	public static boolean animating = false;
	public static boolean debugging = false;
}
