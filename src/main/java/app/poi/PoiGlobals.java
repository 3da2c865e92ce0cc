package app.poi;

import furniture.Furniture2;

/**
 * State the POI engine shares between its parts: the root furniture last touched by a scene
 * change, and the POI options applied with the current selection (null when nothing is selected,
 * so that each furniture's own options decide).
 */
public final class PoiGlobals {
	public static Furniture2 activeRoot;
	public static PoiOptions DEFAULT_OPTIONS;

	private PoiGlobals() {
	}

	public static void setActiveRoot(Furniture2 root) {
		activeRoot = root;
	}

	/** Null options fall back to the furniture's own options, as PoiOptions.hasUi does. */
	public static void applyOptions(PoiOptions options, Furniture2 view) {
		DEFAULT_OPTIONS = options == null && view != null ? view.getConfig().options : options;
	}
}
