package app.poi;

import app.poi2.ConfigPoint;
import app.poi2.PoiObject;
import collections.Array2;
import furniture.Accessory2;
import furniture.Furniture2;
import selection.SelectionGroups;

/**
 * One selection of the POI engine: the furniture (a root, or one accessory) with the group it was
 * selected by. It stays active until stop(); a selection that came in through a tap on a
 * furniture (no group) is a main selection.
 */
public class PoiSelection {
	public final Furniture2 furniture;
	/** The group the selection was asked for, or null for the whole model. */
	public final String poi;
	public final PoiAnimator animator;
	/** Name of the external model of the point the accessory stands on, or null. */
	public final String externalModelName;
	/** Set when follow mode made this selection. */
	public boolean follow;
	private boolean active = true;
	private boolean rendered;

	public PoiSelection(Furniture2 furniture, String poi, PoiAnimator animator) {
		this.furniture = furniture;
		this.poi = poi;
		this.animator = animator;
		ConfigPoint point = getPoi();
		this.externalModelName = point != null && point.hasExternalModel() ? point.externalModel.getName() : null;
	}

	public boolean isActive() {
		return active;
	}

	/** Ends the selection; the tweens it queued are dropped. */
	public void stop() {
		active = false;
		animator.timeline.killAll();
	}

	public boolean hasSelection() {
		return active && furniture != null;
	}

	/** Selected as a whole model, not through a group. */
	public boolean isMain() {
		return poi == null;
	}

	/** A root furniture rather than one of its accessories. */
	public boolean isGroup() {
		return !(furniture instanceof Accessory2);
	}

	public boolean isFollow() {
		return follow;
	}

	/** No point of configuration holds the selected furniture: it is placed freely. */
	public boolean isFreePlacement() {
		return getPoi() == null;
	}

	/** The furniture's options show the classic POI user interface (every kind of point). */
	public boolean isClassicMode() {
		PoiOptions options = getDisplayOptions();
		return options != null && options.uiMode == PoiOptions.UiMode.ALL_POI;
	}

	public boolean canPlace() {
		return hasSelection() && furniture.getConfig().enabled;
	}

	public boolean hasDoor() {
		return furniture.getConfig().useExternalModel;
	}

	/** The point of configuration of the parent that holds the selected accessory, or null. */
	public ConfigPoint getPoi() {
		if (furniture instanceof Accessory2 && furniture.getParent() != null) {
			return furniture.getParent().findConfigFor((Accessory2) furniture);
		}
		return null;
	}

	/** The points shown with this selection: the config points and info points of its root. */
	public Array2<PoiObject> getPois() {
		Array2<PoiObject> pois = new Array2<>(16);
		for (ConfigPoint point : furniture.getConfigPoints()) {
			pois.add(point);
		}
		for (PoiObject point : furniture.getInfoPoints()) {
			pois.add(point);
		}
		return pois;
	}

	/** The point in focus, or null. */
	public PoiObject getFocused() {
		for (PoiObject point : getPois()) {
			if (point.type == PoiController.PoiMode.POI_FOCUS) {
				return point;
			}
		}
		return null;
	}

	public PoiOptions getDisplayOptions() {
		return furniture.getConfig().options;
	}

	/** Highlights the selected furniture with all its (non-standalone) accessories. */
	public void selectAll() {
		furniture.selectMain(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
	}

	public void deselectAll() {
		furniture.deselect(SelectionGroups.SelectionGroup.SELECTION_GROUP_1);
	}

	public void markRendered() {
		rendered = true;
	}

	public void markPreview() {
		rendered = false;
	}
}
