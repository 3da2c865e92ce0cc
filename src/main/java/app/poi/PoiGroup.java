package app.poi;

import app.poi2.ConfigPoint;
import furniture.Furniture2;

/**
 * The points of configuration of one furniture, kept in step with its accessories.
 */
public class PoiGroup {
	public final Furniture2 owner;

	public PoiGroup(Furniture2 owner) {
		this.owner = owner;
	}

	/** Rechecks, for each point, whether an accessory can still be placed there. */
	public void refresh() {
		for (ConfigPoint point : owner.getConfigPoints()) {
			point.updateAccessoryFree();
		}
	}
}
