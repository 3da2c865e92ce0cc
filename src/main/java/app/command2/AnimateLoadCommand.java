/*
 * Frames the camera on the loaded objects, either by a timed sweep or by an immediate jump.
 * Whenever the engine has an arState, run refreshes the tour, after first reapplying contextual
 * visibility if clearFirst is set. The framing itself happens only when that view controller is
 * active and has a camera animator. The camera state is fitted to the objects' bounding box, and
 * the trackball is placed on a sphere around the target. For the animated path, a parallel Tween
 * Engine timeline then drives the trackball toward the fitted state.
 */
package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import app.render2.RenderModeManager;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import bounds.DimensionTracker;

import camera.CameraController;
import camera.CameraTweenAccessor;
import camera.TrackballController;
import camera.ViewController;

import views.ViewLimits;

import vecmath.Vector32;

public class AnimateLoadCommand extends Command {
    /**
     * When true the duration becomes 0, which takes the immediate branch and starts no timeline.
     */
    public boolean instant;
    /**
     * When true, scene visibility is recomputed for the current render mode before the camera is
     * framed.
     */
    public boolean clearFirst;

    public AnimateLoadCommand(VisualizationEngine visualizationEngine) {
        super(visualizationEngine);
        this.description = "CmdAnimateLoad";
    }

    @Override
    public void run() {
        VisualizationEngine visualizationEngine = this.context;
        if (visualizationEngine.arState != null) {
            if (this.clearFirst) {
                visualizationEngine.scene.manageContextualVisibility(RenderModeManager.INSTANCE.currentMode);
            }
            this.context.roomEngine.tour.refresh();
            ViewController viewController = this.context.arState;
            boolean z = this.instant;
            if (viewController.active) {
                CameraController cameraController = viewController.camera != null ? viewController.camera.animator : null;
                if (cameraController != null) {
                    // Timeline duration in the tween manager's own time units: 0 for instant,
                    // otherwise 4.
                    float f = z ? 0.0f : 4.0f;
                    camera.CameraState cameraState = cameraController.cameraState;
                    ViewLimits viewAngles = cameraState.selection;
                    DimensionTracker boundingBox = cameraState.controller.getObjectsBoundingBox();
                    // Fitting happens before the pivot, distance and camera vectors are read from
                    // cameraState below.
                    cameraController.cameraState.fitTo(boundingBox);
                    Vector32 vector = new Vector32(0.0f);
                    cameraController.camera.pivot = cameraController.cameraState.getCenter(null);
                    // An invalid bounding box falls back to the immediate branch even when an
                    // animation was asked for.
                    if (f != 0.0f && boundingBox.isValid()) {
                        // Start pitch for the sweep: a current pitch above -60 starts from -60
                        // (e.g. -45 gives -60), while -60 or lower, or NaN, starts from -30.
                        float pitch = !(viewAngles.pitch > -60.0f) ? -30.0f : -60.0f;
                        // Builds the start eye position: unit Z is tilted by the pitch around X,
                        // turned by the yaw around Y, stretched to the fitted distance and offset
                        // from lookTarget.
                        vector.set(0.0f, 0.0f, 1.0f);
                        vector.rotate(Vector32.X, pitch);
                        vector.normalize();
                        vector.rotate(Vector32.Y, viewAngles.yaw);
                        vector.normalize();
                        vector.scale(cameraController.cameraState.distance);
                        vector.add(cameraController.cameraState.lookTarget);
                        TrackballController trackballController = cameraController.camera;
                        Vector32 pivot = trackballController.pivot;
                        Vector32 target = new Vector32(pivot);
                        // target becomes pivot minus eye, the direction from the eye toward the
                        // pivot.
                        target.sub(vector);
                        trackballController.applyTransform(vector, target, cameraController.cameraState.up);
                        TrackballController trackballController2 = cameraController.camera;
                        CameraTweenAccessor.target = trackballController2.pivot = trackballController2.pivot;
                        // Rotation, height, distance and pivot are animated together
                        Timeline timeline = Timeline.createParallel();
                        Tween rotationTween = Tween.to(cameraController.camera, 6, f);
                        // The rotation ends 360 beyond the angle computed from the start position.
                        rotationTween.target(CameraTweenAccessor.angleOf(vector) + 360.0f);
                        timeline.push(rotationTween);
                        Tween heightTween = Tween.to(cameraController.camera, 2, f);
                        heightTween.target(cameraController.cameraState.position.y);
                        timeline.push(heightTween);
                        Tween distanceTween = Tween.to(cameraController.camera, 7, f);
                        distanceTween.target(cameraController.cameraState.distance);
                        timeline.push(distanceTween);
                        Tween pivotTween = Tween.to(cameraController.camera, 4, f);
                        Vector32 pivot2 = cameraController.camera.pivot;
                        pivotTween.target(pivot2.x, pivot2.y, pivot2.z);
                        timeline.push(pivotTween);
                        // ModeCallback is notified both when the timeline begins and when it
                        // completes.
                        timeline.setCallbackTriggers(TweenCallback.BEGIN | TweenCallback.COMPLETE);
                        timeline.setCallback(cameraController.new ModeCallback());
                        // The animation advances only as the controller's tween manager is
                        // updated.
                        timeline.start(cameraController.tweenManager);
                    } else {
                        // Immediate placement keeps the stored pitch unchanged and offsets from
                        // the pivot instead of lookTarget.
                        vector.set(0.0f, 0.0f, 1.0f);
                        vector.rotate(Vector32.X, viewAngles.pitch);
                        vector.normalize();
                        vector.rotate(Vector32.Y, viewAngles.yaw);
                        vector.normalize();
                        vector.scale(cameraController.cameraState.distance);
                        vector.add(cameraController.camera.pivot);
                        TrackballController trackballController = cameraController.camera;
                        Vector32 pivot = trackballController.pivot;
                        Vector32 target = new Vector32(pivot);
                        target.sub(vector);
                        trackballController.applyTransform(vector, target, cameraController.cameraState.up);
                    }
                }
            }
        }
    }

    @Override
    public void cancel() {
    }
}
