/*
 * A single command class whose integer mode selects which boolean setting run writes from value.
 * Most targets are static flags or fields on the engine, scene, camera state or overlay. The
 * caller sets value, directly or via setValue, before run. Mode 9 does more: it resets a lone,
 * roomless object onto the floor at the origin, refits the camera, notifies the scene listener and
 * suspends or resumes the AR view controller. cancel writes the negated value back for modes 1, 2,
 * 3 and 7 only.
 */
package app.command2;

import app.command.Command;
import app.engine.FurnitureScene;
import app.engine.VisualizationEngine;
import app.furniture.display.BaseDimensionDisplay;
import app.poi.PoiFlags;
import app.poi.PoiSelection;

import bounds.DimensionTracker;

import camera.CameraState;
import camera.ViewController;

import com.badlogic.gdx.Gdx;

import furniture.Furniture2;

import rotation.Rotation;

import overlay.SceneOverlay;

import zones.ZoneSelection;

public class ToggleCommand extends Command {
    /**
     * Fixed at construction and read by the constructor, run, cancel and toString; run treats 12
     * and any value outside 0 to 11 as the measured-dimensions toggle.
     */
    public final int mode;
    public boolean value;

    public ToggleCommand(VisualizationEngine visualizationEngine, int i2) {
        super(visualizationEngine);
        this.mode = i2;
        // Modes 5 and 12 keep the inherited description; mode 0 and any unlisted number get the
        // alignment-behind text.
        switch (i2) {
            case 1:
                this.description = "CmdDisablePOIMobility";
                return;
            case 2:
                this.description = "CmdDisplaySceneScale";
                return;
            case 3:
                this.description = "CmdEnableFurnitureAdjustement";
                return;
            case 4:
                this.description = ToggleCommand.class.getName();
                return;
            case 5:
                return;
            case 6:
                this.description = "Command Magnetism";
                return;
            case 7:
                this.description = "CmdMultiFurniture";
                return;
            case 8:
                this.description = "Command MultiSelection";
                return;
            case 9:
                this.description = "CmdResetCamera";
                // Only the reset-camera mode clears cancelOnError here; the others keep whatever
                // Command set.
                this.cancelOnError = false;
                return;
            case 10:
                this.value = false;
                this.description = "CmdSelectAllZone";
                return;
            case 11:
                this.description = "CmdSetCameraCollision";
                return;
            case 12:
                return;
            default:
                this.description = "Command Alignment Behind";
                return;
        }
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                VisualizationEngine.alignBehindEnabled = this.value;
                return;
            case 1:
                PoiFlags.mobilityDisabled = this.value;
                return;
            case 2:
                this.context.trackingGroup.setManipulatorVisible(this.value);
                return;
            case 3:
                VisualizationEngine.furnitureAdjustmentEnabled = this.value;
                return;
            case 4:
                SceneOverlay sceneOverlay = this.context.overlay;
                if (sceneOverlay != null) {
                    sceneOverlay.enabled = this.value;
                }
                return;
            case 5:
                PoiFlags.animating = this.value;
                return;
            case 6:
                VisualizationEngine.magnetismEnabled = this.value;
                return;
            case 7:
                this.context.setMultiFurniture(this.value);
                return;
            case 8:
                this.context.scene.floorManager.multiSelect = this.value;
                return;
            case 9:
                // The scene listener is told of the change whenever hasSingleObject holds, even
                // when a room keeps the object from being moved.
                if (this.context.scene.hasSingleObject()) {
                    FurnitureScene furnitureScene = this.context.scene;
                    // Puts the single object back on the floor at the origin, unrotated
                    if (furnitureScene.hasSingleObject() && !furnitureScene.hasRoom()) {
                        Furniture2 furniture2 = furnitureScene.objects.get(0);
                        DimensionTracker worldBoundingBox = furniture2.getWorldBoundingBox();
                        // New y is position y minus the world box's lowest y, e.g. 1.5 - 1.0 =
                        // 0.5, which shifts the object so that lowest point would land on y 0; x
                        // and z go to 0.
                        furniture2.setPosition(0.0f, furniture2.getPosition().y - worldBoundingBox.getMin().y, 0.0f, false);
                        furniture2.setRotation(new Rotation(), false);
                        // The snapshot is taken after the reset, so it records the reset pose.
                        furnitureScene.saveSnapshot(furnitureScene.objects);
                        // host must be a CameraState here, otherwise the cast throws.
                        CameraState cameraState = (CameraState) furnitureScene.host;
                        cameraState.fitTo(cameraState.controller.objects.get(0).getWorldBoundingBox());
                        if (furnitureScene.sceneConfig.isActive()) {
                            furnitureScene.sceneConfig.setTarget(furniture2);
                        }
                    }
                    VisualizationEngine visualizationEngine = this.context;
                    visualizationEngine.sceneListener.onObjectsChanged(true, visualizationEngine.scene.objects);
                }
                // Runs for every reset, with or without a single object; value decides whether the
                // view controller is suspended, and a missing controller is only logged.
                ViewController viewController = this.context.arState;
                if (viewController != null) {
                    viewController.setSuspended(this.value);
                } else {
                    Gdx.app.error("CmdResetCamera Error", "no camera manipulator");
                }
                return;
            case 10:
                ZoneSelection zoneSelection = this.context.roomEngine.zoneSelection;
                // The flag is stored on the zone selection first; the current POI selection, if
                // any, then selects or deselects all to match.
                boolean selectAll = zoneSelection.selectAll = this.value;
                PoiSelection poiSelection = zoneSelection.pois.current;
                if (poiSelection != null) {
                    if (selectAll) {
                        poiSelection.selectAll();
                    } else {
                        poiSelection.deselectAll();
                    }
                }
                return;
            case 11:
                CameraState cameraState2 = this.context.trackingGroup;
                if (cameraState2 != null) {
                    // Without a tracking group the collision setting is dropped.
                    cameraState2.collisionEnabled = this.value;
                }
                return;
            default:
                // Reached for mode 12 and for any mode without its own case.
                BaseDimensionDisplay.useMeasuredDimensions = this.value;
                return;
        }
    }

    @Override
    public void cancel() {
        // z ends up as the negation of value for modes 2 and 3, e.g. value true gives false.
        boolean z = false;
        switch (this.mode) {
            case 1:
                PoiFlags.mobilityDisabled = !this.value;
                return;
            case 2:
                CameraState cameraState = this.context.trackingGroup;
                if (!this.value) {
                    z = true;
                }
                cameraState.setManipulatorVisible(z);
                return;
            case 3:
                if (!this.value) {
                    z = true;
                }
                VisualizationEngine.furnitureAdjustmentEnabled = z;
                return;
            case 7:
                this.context.setMultiFurniture(!this.value);
                return;
            // Modes 0, 4, 5, 6 and 8 to 12 are left as run set them.
            default:
                return;
        }
    }

    public void setValue(boolean z) {
        this.value = z;
    }

    @Override
    public String toString() {
        // Only mode 9 adds a marker, an empty " []" after the base text.
        switch (this.mode) {
            case 9:
                StringBuilder sb = new StringBuilder(50);
                sb.append(super.toString());
                sb.append(" []");
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
