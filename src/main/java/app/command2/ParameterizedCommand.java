/*
 * A single command class whose integer mode picks one of several scene settings, with the untyped
 * payload supplying the value that run applies. The caller sets payload before run, and run casts
 * it to the type its mode expects, so a mismatched payload fails with ClassCastException. The
 * changes go to shared components and engine state: mask, camera selection, display, light
 * direction, white page, effect or screenshot. cancel undoes none of them.
 */
package app.command2;

import app.command.Command;
import app.engine.FurnitureScene;
import app.engine.VisualizationEngine;
import app.screenshot.ScreenshotMode;
import app.screenshot.ScreenshotRequest;

import camera.CameraState;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import components.ComponentSystem;

import visualization.display.DisplayScene;

import effects.Effect;
import effects.EffectComponent;

import masks.MaskComponent;

import views.ViewLimits;

import assets.AssetRegistry;

import resources.ResourceId;

import room.WhitePage;

import holders.TextureHolder;

import vecmath.Vector32;

/**
 * The payload type depends on mode: 0 Pixmap, 1 ViewLimits, 2 DisplayScene, 3 Vector3, 4 Vector2,
 * and any other mode Effect or, from ApplyDimensionDisplayMode, a ScreenshotRequest.
 */
public class ParameterizedCommand extends Command {
    /**
     * Set by the caller before run or toString; its type must match the mode as listed above.
     */
    public Object payload;
    public final int mode;

    public ParameterizedCommand(VisualizationEngine visualizationEngine, int i2) {
        super(visualizationEngine);
        this.mode = i2;
        // Modes 1 and 2 keep the inherited description, while mode 0, negative modes and modes
        // above 5 all get CmdLoadMask.
        switch (i2) {
            case 1:
            case 2:
                return;
            case 3:
                this.description = "CmdSetLightDirection";
                return;
            case 4:
                this.description = "CmdSetWhitePageSize";
                return;
            case 5:
                this.description = ParameterizedCommand.class.getName();
                return;
            default:
                this.description = "CmdLoadMask";
                return;
        }
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                ((MaskComponent) ComponentSystem.get(MaskComponent.KEY)).mask = new TextureHolder(ResourceId.of("mask_texture", true), new Texture((Pixmap) this.payload));
                return;
            case 1:
                {
                    VisualizationEngine visualizationEngine = this.context;
                    ViewLimits viewAngles = (ViewLimits) this.payload;
                    CameraState cameraState = visualizationEngine.trackingGroup;
                    // Without a tracking group the view limits are dropped.
                    if (cameraState != null) {
                        cameraState.selection = viewAngles;
                    }
                    return;
                }
            case 2:
                this.context.scene.sceneConfig.setDisplay((DisplayScene) this.payload);
                return;
            case 3:
                {
                    Vector3 vector3 = (Vector3) this.payload;
                    float x = vector3.x;
                    float y = vector3.y;
                    float z = vector3.z;
                    // The components are written into the shared light direction rather than
                    // replacing the Vector32 object, so code holding that reference sees the change.
                    Vector32 lightDirection = AssetRegistry.get().lightDirection;
                    lightDirection.x = x;
                    lightDirection.y = y;
                    lightDirection.z = z;
                    return;
                }
            case 4:
                {
                    FurnitureScene furnitureScene = this.context.scene;
                    // Only the x component reaches the white page; y is never read.
                    float x = ((Vector2) this.payload).x;
                    WhitePage whitePage = furnitureScene.whitePage;
                    whitePage.update(x);
                    return;
                }
            default:
                // ApplyDimensionDisplayMode hands mode 5 its screenshot setup: the scene takes its
                // visibility, and a zone becomes the camera's framing; the screenshot is then to be taken.
                if (this.payload instanceof ScreenshotRequest) {
                    ScreenshotRequest request = (ScreenshotRequest) this.payload;
                    // A null visibility, a null zone, or a missing tracking group for the zone
                    // leaves that setting as it was; the screenshot request is posted regardless.
                    if (request.getVisibility() != null) this.context.scene.sceneConfig.setDisplay(request.getVisibility());
                    if (request.getZone() != null && this.context.trackingGroup != null) this.context.trackingGroup.selection = request.getZone();
                    ((ScreenshotMode) ComponentSystem.get(ScreenshotMode.KEY)).postRequest(true);
                    return;
                }
                ((EffectComponent) ComponentSystem.get(EffectComponent.KEY)).apply((Effect) this.payload);
                return;
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 3:
                // Mode 3 appends the light direction payload between " [" and " ]" after the base
                // text, so payload must be a non-null Vector3 here.
                StringBuilder sb = new StringBuilder(50);
                sb.append(super.toString());
                sb.append(" [");
                sb.append(((Vector3) this.payload).toString());
                sb.append(" ]");
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
