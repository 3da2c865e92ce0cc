/*
 * Connects view requests, touch events and view events to a trackball camera for a perspective
 * viewport. The trackball is created once, on first activate. Most lifecycle hooks are empty; stop
 * and resize update the camera when it exists. createSnapshot moves the viewport to frame a
 * ViewLimits description and returns a Renderer built from the viewport and pivot.
 */
package camera;

import bounds.DimensionTracker;
import display.Viewport;
import app.engine.EngineLifecycle;
import app.engine.VisualizationEngine;
import graphics.FrameContext;
import input.InputEvents;
import observable.ObservableValue;
import platform.FileNames;
import app.poi.PoiController;
import render.Renderer;
import components.ComponentSystem;
import vecmath.Vector32;
import viewpoint.ViewService;
import views.ViewLimits;

/**
 * Handles view resolution and camera orientation.
 */
public class ViewController implements EngineLifecycle {
    public final ObservableValue<Boolean> visibleProperty =
        new ObservableValue<Boolean>();

    public Renderer selection;
    public CameraState cameraState;

    public final FrameContext.Perspective viewport;
    public TrackballController camera;
    /** Tells the AR view finder's steps (the index of the guidance shown); the AR tracking sets it. */
    public final n4.Signal<Short> viewFinderSteps = new n4.Signal<>();
    public PoiController sceneInput;

    public boolean active;

    public float initialZoom = -1f;

    public float maxZoom = 3f;

    /** Field of view and aspect ratio of the AR camera (SetCameraFovCommand). */
    public float fov;

    public float aspectRatio;

    public ViewController(final FrameContext.Perspective viewport) {
        this.viewport = viewport;
        this.active = false;
        ViewService renderer = (ViewService) ComponentSystem.get(ViewService.KEY);

        // Kinds 0, 1 and 2 select the request, touch and view branches of ListenerAdapter.
        renderer.listeners.add(new ListenerAdapter(this, 0));
        InputEvents.touchEvents.subscribe(new ListenerAdapter(this, 1));
        InputEvents.viewEvents.subscribe(new ListenerAdapter(this, 2));
    }

    @Override
    public void reset() {
    }

    @Override
    public void init() {
    }

    public static int fovScale = 2;

    /**
     * Returns 2·atan(h / (max(w, 16/9·h) · fovScale)) in degrees. At 1920×1080 that is 1080/3840 =
     * 0.28125, atan ≈ 15.7°, so about 31.4°. Portrait 1080×1920 uses the 16/9 floor, 3413.3 × 2,
     * and gives the same 31.4°.
     */
    public static double computeFov(float f1, float f2) {
        return Math.toDegrees(Math.atan(f2 / (Math.max(f1, 1.7777778f * f2) * fovScale)))
                * 2;
    }

    /** Asks the host for a new frame; continuous keeps it drawing every frame from now on. */
    public void requestRender(boolean continuous) {
        com.badlogic.gdx.Gdx.graphics.setContinuousRendering(continuous);
        com.badlogic.gdx.Gdx.graphics.requestRendering();
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    /**
     * initialZoom and maxZoom are read only when the trackball is first built, as idle timeout and
     * animation rate. Later changes to them, or to cameraState and sceneInput, do not reach an
     * existing camera.
     */
    public void activate() {
        active = true;
        if (camera == null) {
            camera = new TrackballController(viewport, cameraState, sceneInput,
                    VisualizationEngine.quality);
            camera.setIdleTimeout(initialZoom);
            camera.setAnimationRate(maxZoom);
        }
    }

    @Override
    public void stop() {
        if (active) {
            if (camera != null) {
                camera.update();
            }
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void update() {
    }

    public void updateRotation() {
        if (viewport != null) {
            viewport.setFieldOfView((float) computeFov(((Viewport) FileNames.getDisplay()).getScreenWidth(),
                    ((Viewport) FileNames.getDisplay()).getScreenHeight()));
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void resize(final int width, final int height) {
        // The camera is updated after the new size is stored and before the viewport recomputes,
        // so both see the new dimensions.
        viewport.perspective.viewportWidth = width;
        viewport.perspective.viewportHeight = height;
        if (camera != null) {
            camera.update();
        }
        viewport.update();
    }

    public void setSuspended(final boolean animate) {
        if (active && camera != null) {
            camera.resetView(animate);
        }
    }
    public void setInverted(boolean inverted) {
        if (camera != null) {
            // Locking and settling are kept opposite.
            camera.locked = inverted;
            camera.settling = !inverted;
        }
    }



    @Override
    public void setTrackingActive(boolean val) {
    }

    /**
     * A null description returns null. Otherwise camera must already exist, because its pivot is
     * read, so activate must have run first.
     */
    public final Renderer createSnapshot(final ViewLimits viewDescription) {
        Renderer snapshot = null;
        if (viewDescription != null) {
            {
                snapshot = new Renderer(viewport,
                        camera.pivot);

                // Distance at which the described view fits on screen
                final DimensionTracker bbox = cameraState.getBoundingBox(viewDescription);
                float boundingsize = 0;
                if (bbox.isValid()) {
                    boundingsize = bbox.getDimensions().length();
                }

                // Eye distance is pixelsToWorld(box diagonal) × zoom; an invalid box gives 0,
                // which puts the eye at the center.
                final float numPx =
                        cameraState.pixelsToWorld(boundingsize)
                        * viewDescription.zoom;
                final Vector32 center = cameraState.getCenter(viewDescription);
                final FrameContext instance = this.viewport;

                // +Z is rotated by pitch about X and then by yaw about Y, scaled and added to the
                // center to place the eye. The viewport then looks from the eye toward the center
                // with world Y as up.
                final Vector32 direction = new Vector32(Vector32.Z);
                direction.rotate(Vector32.X,
                        viewDescription.pitch);
                direction.rotate(Vector32.Y,
                        viewDescription.yaw);
                final Vector32 target = (Vector32) direction.mul(numPx);
                target.add(center);
                instance.setPosition(target);

                Vector32 position =
                        new Vector32(center);
                position.sub(this.viewport
                        .getPosition());
                this.viewport.setDirection(position);
                this.viewport
                        .setUp(Vector32.Y);
                this.viewport.update();
            }
        }
        return snapshot;
    }
}
