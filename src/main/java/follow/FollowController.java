package follow;

import app.engine.VisualizationEngine;
import app.poi.PoiAnimator;
import app.poi.PoiController;
import furniture.Furniture2;

/**
 * Info mode: follows one root furniture and shows its info points. While it is active a tap on a
 * furniture follows that one instead; deactivate() hides the points again.
 */
public class FollowController {
	public final PoiController.PoiSelector holder = new PoiController.PoiSelector();
	public final Object state = new FollowSelectionState();
	public final PoiController.PoiSelector selector;
	public final VisualizationEngine engine;
	public final PoiAnimator animator;
	private boolean active;
	/** Tells when info mode turns on or off. */
	public final n4.Signal<Boolean> activeChanges = new n4.Signal<>();
	/**
	 * Tells each info point the user touches: the followed furniture's id and the name of the point
	 * in its model. The touch input of info mode sets it.
	 */
	public final n4.Signal<app.util.Pair<Long, String>> infoTouches = new n4.Signal<>();

	public FollowController(PoiController.PoiSelector selector, VisualizationEngine engine, PoiAnimator animator) {
		this.selector = selector;
		this.engine = engine;
		this.animator = animator;
	}

	public boolean isActive() {
		return active;
	}

	/** Turns info mode on for the furniture with this id. */
	public void showInfo(long furnitureId) {
		active = true;
		activeChanges.set(Boolean.TRUE);
		follow(furnitureId);
	}

	/** Follows the root furniture with this id; false when the scene holds none. */
	public boolean follow(long rootId) {
		Furniture2 furniture = engine.scene.findObjectById(rootId);
		if (furniture == null) {
			return false;
		}
		reset();
		holder.select(furniture, null, animator, null);
		holder.current.follow = true;
		((FollowSelectionState) state).addToSelection(furniture);
		return true;
	}

	/** Drops the followed furniture and hides its info points; info mode stays on. */
	public void reset() {
		if (holder.current != null) {
			((FollowSelectionState) state).removeFromSelection(holder.current.furniture);
			holder.clearSelection();
		}
	}

	public void deactivate() {
		reset();
		active = false;
		activeChanges.set(Boolean.FALSE);
	}
}
