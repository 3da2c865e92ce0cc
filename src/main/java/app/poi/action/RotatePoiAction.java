/*
 * Rotates the selected furniture by 90 degrees about its own bounding-box center, then brings the
 * scene in line. Config points recompute whether accessories fit, the display refreshes, the new
 * pose becomes the scene's current snapshot and is pushed to history, and the camera refits.
 */
package app.poi.action;

import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;

import java.util.HashMap;

import app.engine.FurnitureScene;
import app.engine.VisualizationEngine;
import app.poi.PoiSelection;
import app.poi2.ConfigPoint;
import qb.ViewController;
import bounds.DimensionTracker;
import camera.CameraState;
import furniture.Furniture2;
import history.SnapshotStore;
import vecmath.Vector32;

public class RotatePoiAction extends PoiAction {

    public final VisualizationEngine scene;

    public RotatePoiAction(ViewController context, VisualizationEngine scene) {
        super(context);
        this.scene = scene;
    }

    @Override
    public void apply(ConfigPoint poi, PoiSelection selection, boolean hasExternalModel) {
        if (selection != null) {
            Furniture2 selectedFurniture = selection.furniture;
            // The axis comes from the root parent's orientation: wall pieces turn about FORWARD,
            // floor and floor_and_wall pieces about UP. Any other orientation leaves the piece
            // unrotated but still runs the steps below.
            switch (selectedFurniture.getRootParent().getOrientation()) {
                case wall:
                    Vector32 wallNormal = Vector32.FORWARD;
                    // The pivot is in world space: the object bounding box is rotated by the
                    // current rotation, its center is taken, and the furniture position is added,
                    // so the piece turns in place rather than about the origin.
                    DimensionTracker tracker1 = selectedFurniture.getObjectBoundingBox();
                    tracker1.rotate(selectedFurniture.getRotation());
                    Vector32 p1 = tracker1.getCenter();
                    p1.add(selectedFurniture.getPosition());
                    selectedFurniture.rotateAround(wallNormal, 90.0F, p1);
                    break;
                case floor:
                case floor_and_wall:
                    Vector32 floorNormal = Vector32.UP;
                    DimensionTracker tracker = selectedFurniture.getObjectBoundingBox();
                    tracker.rotate(selectedFurniture.getRotation());
                    Vector32 p2 = tracker.getCenter();
                    p2.add(selectedFurniture.getPosition());
                    selectedFurniture.rotateAround(floorNormal, 90.0F, p2);
                    break;
            }
            // Turning the piece can move its points into other furniture, so each point's free
            // flag is recomputed before the display update.
            for (ConfigPoint point : selectedFurniture.getConfigPoints()) {
                point.updateAccessoryFree();
            }
            context.updateDisplay();

            // The snapshot holds one pose, for the rotated piece only, keyed by its id and tagged
            // with the root parent's id. It is stored as current, flagged dirty and pushed to
            // history.
            HashMap<Long, Model3D.Pose> state = new HashMap<>();
            state.put(selectedFurniture.id, new Model3D.Pose(selectedFurniture.getPosition(), selectedFurniture.getRotation()));
            SnapshotStore<FurnitureScene.ModelSnapshot> pendingUpdate = this.scene.scene.snapshots;
            FurnitureScene.ModelSnapshot snapshot =
                    new FurnitureScene.ModelSnapshot(state, selectedFurniture.getRootParent().id);
            pendingUpdate.current = snapshot;
            pendingUpdate.dirty = true;
            pendingUpdate.push(snapshot);
            CameraState trackingGroup = this.scene.trackingGroup;
            // The camera refits to the scene bounds without rooms, because the rotated piece's
            // extent may have changed.
            trackingGroup.fitTo(trackingGroup.controller.getBoundingBoxWithoutRooms());
        }



    }
}
