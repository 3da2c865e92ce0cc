package app.poi;

/** POI options that stand for a furniture's own while a POI is current. */
public final class PoiPresets {
	/** While a POI is current every kind of point shows, with its toolbar. */
	public static final PoiOptions activeSelection =
		new PoiOptions(PoiOptions.UiMode.ALL_POI, PoiOptions.ToolbarMode.VERTICAL, true);

	private PoiPresets() {
	}
}
