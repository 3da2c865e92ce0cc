package tc;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.SimpleObj;

import app.engine.VisualizationEngine;
import app.poi.PoiController;
import placement.PlacementMode;
import placement.PlacementSet;
import qb.ViewController;

/**
 * The placement view of a POI selection: an overlay object that offers the placement modes the
 * selected furniture allows (placements), shows the chosen one (selectionMode) and a title, and
 * follows the selection on screen.
 */
public class PlacementHelper extends SimpleObj {
	public final PoiController.PoiSelector selector;
	public final VisualizationEngine engine;
	public final ViewController controller;
	public PlacementSet placements = new PlacementSet();
	public PlacementMode selectionMode = PlacementMode.FREE;
	public String title;
	public boolean enabled = true;

	public PlacementHelper(BasicObj parent, PoiController.PoiSelector selector, VisualizationEngine engine,
			ViewController controller) {
		super(parent);
		this.selector = selector;
		this.engine = engine;
		this.controller = controller;
		hide();
	}

	/** Takes the placement modes the selected furniture allows. */
	public void configure(PlacementSet placements) {
		this.placements = placements;
	}

	/** Shown: the mode chosen on it stays in force. */
	public boolean isActive() {
		return getVisibility();
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Something is put in a slot (replaced or shaded) rather than placed freely. */
	public boolean isPlaced() {
		return selectionMode != PlacementMode.FREE;
	}

	public void setPlacementMode(PlacementMode mode) {
		selectionMode = mode;
	}

	/** Takes the mode; a changed group refreshes the view for the new selection. */
	public void apply(PlacementMode mode, boolean groupChanged) {
		setPlacementMode(mode);
		if (groupChanged) {
			refresh();
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Follows the current selection: its name as title, and hidden once nothing is selected. */
	public void refresh() {
		if (selector.current == null) {
			hide();
		} else {
			title = selector.current.furniture.getName();
		}
	}
}
