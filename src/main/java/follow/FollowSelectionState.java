package follow;

import app.poi.PoiController;
import app.poi2.InfoPoint;
import furniture.Furniture2;

/** Shows the info points of the followed furniture, and hides them when it is no longer followed. */
public class FollowSelectionState {

	public void addToSelection(Furniture2 root) {
		for (InfoPoint point : root.getInfoPoints()) {
			point.setType(PoiController.PoiMode.POI_VISIBLE);
		}
	}

	public void removeFromSelection(Furniture2 root) {
		for (InfoPoint point : root.getInfoPoints()) {
			point.setType(PoiController.PoiMode.POI_UNVISIBLE);
		}
	}
}
