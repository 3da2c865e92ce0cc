package app.poi;

import app.poi2.ConfigPoint;
import collections.Array2;

/**
 * The POI tour: while the camera stays idle, the points of the selected furniture are focused one
 * after the other.
 */
public class PoiTour {
	public final PoiController controller;
	/** Position, among the points of the selection's root, of the last point the tour focused. */
	public int index = -1;

	public PoiTour(PoiController controller) {
		this.controller = controller;
	}

	/** Focuses the point that follows the last one focused, going back to the first at the end. */
	public void advance() {
		PoiSelection selection = controller.selector.current;
		if (selection == null) {
			return;
		}
		Array2<ConfigPoint> points = selection.furniture.getRootParent().getConfigPoints();
		if (points.size == 0) {
			return;
		}
		index = (index + 1) % points.size;
		controller.selectPoi(points.get(index));
	}

	/** Once the camera has settled, the tour goes on from the point focused now. */
	public void refresh() {
		PoiSelection selection = controller.selector.current;
		ConfigPoint focused = controller.focus.focus.selected;
		if (selection != null && focused != null) {
			index = selection.furniture.getRootParent().getConfigPoints().indexOf(focused);
		}
	}
}
