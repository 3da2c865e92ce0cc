/*
 * Holds a furniture's POI display options and decides from them whether POIs are shown. The static
 * helpers fall back to the furniture's own config options when they are given null.
 */
package app.poi;

import furniture.Furniture2;

public class PoiOptions {

	public final UiMode uiMode;
	public final ToolbarMode toolbarMode;
	public final boolean enabled;

	/**
	 * This constructor always sets enabled to false.
	 */
	public PoiOptions(UiMode uiMode, ToolbarMode toolbarMode) {
		this.uiMode = uiMode;
		this.toolbarMode = toolbarMode;
		this.enabled = false;
	}

	/**
	 * Returns false when both the options and the furniture are null.
	 */
	public static boolean hasUi(PoiOptions options, Furniture2 x) {
		return options == null ?
			x != null && x.getConfig().options.uiMode != UiMode.NO_UI
			: options.uiMode != UiMode.NO_UI;
	}

	public static boolean isPoiEnabled(PoiOptions options, Furniture2 x) {
		if (options == null && x != null) {
			options = x.getConfig().options;
		}
		return options != null && options.showsPoi();
	}

	public boolean hasToolbar() {
		return !(toolbarMode == ToolbarMode.NO_TOOLBAR);
	}

	/**
	 * True only without a toolbar. ALL_POI with NO_TOOLBAR shows POIs, but ALL_POI with VERTICAL
	 * does not.
	 */
	public boolean showsPoi() {
		return !hasToolbar() && (uiMode == UiMode.ALL_POI
			|| uiMode == UiMode.ONLY_ACCESSORY_POI
			|| uiMode == UiMode.ONLY_SHADE_POI);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PoiOptions)) {
			return false;
		}
		PoiOptions other = (PoiOptions) o;

		// All three fields must match, enabled included.
		return enabled == other.enabled
			&& uiMode.equals(other.uiMode)
			&& toolbarMode.equals(other.toolbarMode);
	}

	public PoiOptions(
		UiMode uiMode,
		ToolbarMode toolbarMode,
		boolean enabled
	) {

		this.uiMode = uiMode;
		this.toolbarMode = toolbarMode;
		this.enabled = enabled;
	}

	public enum UiMode {
		NO_UI,
		ONLY_ADD_POI,
		ADD_AND_SHADE_POI,
		ALL_POI,
		ONLY_ACCESSORY_POI,
		ONLY_SHADE_POI
	}

	public enum ToolbarMode {
		VERTICAL,
		HORIZONTAL,
		CIRCLE_ARC,
		ONLY_DELETE,
		NO_TOOLBAR
	}
}
