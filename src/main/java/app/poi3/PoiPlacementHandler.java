/*
 * Keeps a placement helper's mode and visibility in step with the current POI selection. The
 * constructor registers a listener on the default scene component, so applyVisibility runs on
 * every scene event, while applyPlacement runs only when called with a point.
 */
package app.poi3;

import furniture.Furniture2;

import app.poi.PoiController.PoiSelector;
import app.poi.PoiSelection;
import app.poi2.ConfigPoint;

import app.events.EventListener;
import scene.SceneComponent;
import scene.SceneEvent;
import tc.PlacementHelper;
import placement.PlacementMode;
import components.ComponentSystem;

public class PoiPlacementHandler {

	public final PoiSelector mapContext;
	public final PlacementHelper view;

	public PoiPlacementHandler(PoiSelector mapContext, PlacementHelper view) {
		this.mapContext = mapContext;
		this.view       = view;
		((SceneComponent) ComponentSystem.get(SceneComponent.DEFAULT)).listeners.add((EventListener<SceneEvent>) evt -> applyVisibility(mapContext, view, evt));
	}

	/**
	 * Acts only when a selection exists and has something selected and the helper is both visible
	 * and enabled; otherwise the event changes nothing.
	 */
	private void applyVisibility(PoiSelector mapContext, PlacementHelper view, SceneEvent evt) {
		final PoiSelection selection = mapContext.current;
		if (selection != null && view.getVisibility() && selection.hasSelection() && view.isEnabled()) {
			if (evt.hidden) {
				view.hide();
			} else {
				view.show();
			}
		}
	}

	/**
	 * Needs a non-null current selection and a point with a parent. Modes other than CONFIG and
	 * SHADE leave the placement mode unchanged.
	 */
	public void applyPlacement(ConfigPoint point) {
		final PoiSelection selection = mapContext.current;
		final Furniture2 parent = point.getParent();
		switch (point.mode) {
		case CONFIG:
			if (selection.hasSelection() && parent.placements.supports(PlacementMode.REPLACE)) {
				view.setPlacementMode(PlacementMode.REPLACE);
			} else {
				view.setPlacementMode(PlacementMode.FREE);
			}
			break;
		case SHADE:
			if (selection.hasSelection() && parent.placements.supports(PlacementMode.SHADE)) {
				view.setPlacementMode(PlacementMode.SHADE);
			} else {
				view.setPlacementMode(PlacementMode.FREE);
			}
			break;
		}
	}
}
