package app.poi3;

import events.EventDispatcher;
import app.poi.PoiController.PoiMode;
import app.poi.PoiController.PoiSelector;
import app.poi.PoiSelection;
import app.poi2.ConfigPoint;
import app.poi2.PoiObject;
import app.scene.controls.ManipulatorController;
import app.selection2.PoiSelectionHandler.SelectionMode;
import app.selection2.PoiSelectionHandler.SelectionSnapshot;
import app.selection2.SelectionGate;

/**
 * Tracks which config point is focused and the visibility mode that follows from it. Selections
 * are published on the static events dispatcher, so every instance shares one stream of snapshots.
 */
public class PoiController {

	/**
	 * Static, so listeners get snapshots from every controller, not just one instance.
	 */
	public static final EventDispatcher<SelectionSnapshot> events = EventDispatcher.create();
	
	/**POI_MODE of this controller. Values can be {@link PoiMode#POI_VISIBLE}, {@link PoiMode#POI_FOCUS}, {@link PoiMode#POI_UNVISIBLE}.*/
	public PoiMode visibility; 
	/**Selected POI in the view.*/
	public ConfigPoint selected;

	public final PoiSelector mapContext;
	public final ManipulatorController listener;

	/**
	 * Creates a new POI controller for the given {@link PoiSelector} and
	 * {@link ManipulatorController}.
	 */
	public PoiController(PoiSelector mapContext, ManipulatorController listener) {
		this.visibility = PoiMode.POI_VISIBLE;
		this.mapContext = mapContext;
		this.listener = listener;

		/* Reset selected whenever the selection gate's enabled state changes. */
		SelectionGate.enabledState.subscribe(this::reset);
	}

	/**
	 * The gate's new value is ignored: any change, on or off, clears the selection.
	 */
	private void reset(Boolean value) {
		setSelected(null);
	}

	/**
	 * Maps the point's mode to a selection mode. CONFIG gives POI_CLASSIC in classic mode,
	 * otherwise REPLACE. SHADE gives SHADE, and any other mode gives ADD. point must not be null,
	 * and for CONFIG the selection must exist too. State is updated before dispatch, so listeners
	 * already see the new selected point.
	 */
	public void select(ConfigPoint point) {
		final PoiSelection selection = mapContext.current;
		final SelectionMode mode;
		switch (point.mode) {
		case CONFIG: mode = selection.isClassicMode() ? SelectionMode.POI_CLASSIC : SelectionMode.REPLACE; break;
		case SHADE : mode = SelectionMode.SHADE; break;
		default    : mode = SelectionMode.ADD; break;
		}
		setSelected(point);
		events.dispatch(new SelectionSnapshot(point, mode));
	}

	/**
	 * Passing null clears the selection. The previous point gets its type and mode reapplied
	 * before it is replaced. visibility ends as POI_FOCUS only when a point is given and a
	 * selection exists. With no selection it is always POI_VISIBLE.
	 */
	public void setSelected(ConfigPoint point) {
		if(selected != null) {
			selected.setType(selected.previousType);
			selected.setMode(selected.mode);
		}
		selected = point;
		if(point != null) {
			visibility = PoiMode.POI_FOCUS;
			point.setType(PoiMode.POI_FOCUS);
		}
		final PoiSelection selection = mapContext.current;
		// with a selected POI, show the other POIs; otherwise adjust visibility to whether one is focused
		if(selection == null) {
			visibility = PoiMode.POI_VISIBLE;
		} else {
			if (selected != null) {
				// Focused POIs keep their type, and every other POI is forced visible.
				for(PoiObject p : selection.getPois()) {
					if(p.type != PoiMode.POI_FOCUS) {
						p.setType(PoiMode.POI_VISIBLE);
					}
				}
			} else if (selection.getFocused() != null) {
				visibility = PoiMode.POI_UNVISIBLE;
			} else {
				visibility = PoiMode.POI_VISIBLE;
			}
		}
	}

}
