/*
 * Drives a camera that orbits a pivot point. It turns key, scroll and touch input plus decaying
 * velocities into a new eye position each frame. Input listeners only set flags and velocities.
 * update() reads them, adds idle auto-rotation or point-of-interest tour steps, ticks the
 * animator's tweens, and passes the summed angles and pivot to clampAndApply. clampAndApply pushes
 * the eye out of furniture, clamps distance and elevation, and writes the camera through
 * applyTransform, with targetAngles holding the eye's angular offset (theta, phi, radius) from
 * pivot as the state each frame builds on.
 */
package camera;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Expo;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;

import actions.DollyAction;
import actions.OrbitAction;
import actions.PanAction;
import actions.ResetAction;
import actions.RotateAction;
import actions.Updatable;
import bounds.DimensionTracker;
import collision.RayHit;
import com.badlogic.gdx.utils.Array;
import common.DelayTimer;
import app.runtime.RuntimeFlags;
import events.Callback;
import events.EventDispatcher;
import furniture.Furniture2;
import geometry.Angles;
import input.InputEvents;
import lifecycle.Lifecycle;
import vecmath.Vector32;
import app.poi.PoiController;
import app.poi.PoiFlags;
import graphics.FrameContext;
import util.ClickTimer;
import util.MathUtils;
import views.ViewLimits;

import java.util.HashMap;

/**
 * The constructor registers itself on cameraState and on the global input events, so dispose is
 * the place where the key and scroll listeners are removed again.
 */
public class TrackballController extends Manipulator implements Lifecycle {

    /**
     * Static and shared by all instances; clampAndApply uses it only to bound phi, while the
     * radius floor comes from cameraState.minDistance instead.
     */
    public static float minDistance = 5f;
    /**
     * Shared by every controller; it receives ZOOM from clampAndApply after a scroll, and whatever
     * mode setPendingMode passes while a touch or drag event is pending.
     */
    public static final EventDispatcher<CameraMode> modeEvents = EventDispatcher.create();

    public final PoiController poiController;
    public CameraMode defaultMode;
    public final CameraController animator;
    public final Angles targetAngles = new Angles();
    public final Array<Updatable> behaviors = new Array<>(16);
    public final Callback<InputEvents.TouchEvent> scrollListener = new ScrollListener(this);
    public final Callback<InputEvents.KeyEvent> keyUpListener = new KeyUpListener(this);
    public final Callback<InputEvents.KeyEvent> keyDownListener = new KeyDownListener(this);
    /**
     * Compared against tapTimer.elapsed(); any negative value (the constructor uses -1) turns the
     * idle logic off, since update tests idleTimeout >= 0.
     */
    public float idleTimeout;
    public final ClickTimer tapTimer;
    /**
     * Added to the target each update, then theta and phi decay by 0.8 and radius by 0.7 per
     * frame, so a radius velocity of 100 becomes 70, then 49.
     */
    public final Angles angularVelocity = new Angles();
    /**
     * x moves the pivot along the camera's side axis and y along its view direction; both shrink
     * by 0.9 each frame.
     */
    public final Vector32 panVelocity = new Vector32(0f);
    public Quality quality = Quality.LOW;
    /**
     * Armed by a scroll; while it has not elapsed, the next clampAndApply turns zoomPending into
     * one ZOOM event.
     */
    public final DelayTimer dragTimer = new DelayTimer(0.5);
    public boolean zoomPending = false;
    /**
     * The point the camera orbits; replaced in clampAndApply only when a new view is actually
     * applied.
     */
    public Vector32 pivot;
    /**
     * setQuality scales scratchVector into scratchScale and scroll zoom reads scratchScale.z, so a
     * change to scratchVector only takes effect after the next setQuality call.
     */
    public static final FloatVector3 scratchVector = new FloatVector3();
    public static final FloatVector3 scratchScale = new FloatVector3();
    /**
     * Set while auto-rotation or a tour step drives the camera; update carries it over frame to
     * frame until resetIdle or resetView clears it, and while set it forces settling off.
     */
    public boolean animating;
    public boolean zoomInHeld;
    public boolean zoomOutHeld;
    public CameraMode pendingMode;
    public boolean paused;
    /**
     * True after clampAndApply moved the camera; false when it skipped, was disabled or found
     * nothing to change.
     */
    public boolean settling;
    /**
     * Set by any touch or drag event; setPendingMode consumes it to dispatch one mode event.
     */
    public boolean modeChangePending;
    public final Settings settings = new Settings();

    /** Tuning of the trackball; degreesPerUnit is the turn for one unit of movement. */
    public static class Settings {
        public float degreesPerUnit;
    }

    public enum CameraMode {
        ROTATION,
        PAN,
        ZOOM
    }

    /**
     * Both rotation axes map to ROTATION and both zoom sources map to ZOOM, so a binding's mode is
     * enough to pick the camera mode.
     */
    public enum InputBinding {
        ROTATION_PHI(CameraMode.ROTATION),
        ROTATION_THETA(CameraMode.ROTATION),
        PAN(CameraMode.PAN),
        ZOOM_FINGER(CameraMode.ZOOM),
        ZOOM_SCROLL(CameraMode.ZOOM);

        public final CameraMode mode;
        InputBinding(CameraMode mode) {
            this.mode = mode;
        }
    }

    /** Whether the trackball moved during the last frame (VisualizationEngine.trackballState). */
    public enum State {
        IDLE,
        MOVING
    }

    /**
     * The factor multiplies scratchVector in setQuality; HIGH doubles each component.
     */
    public enum Quality {
        LOW(1.0f), MEDIUM(1.5f), HIGH(2.0f);
        public final float factor;
        Quality(float f) {
            this.factor = f;
        }
    }

    public TrackballController(
        FrameContext context,
        CameraState cameraState,
        PoiController poi,
        Quality quality
    ) {
        super(ManipulatorMode.MANIPULATOR_MODE_TRACKBALL, context, cameraState);
        this.poiController = poi;
        cameraState.camera = this;

        // The pivot must be copied before the eye offset below is measured against it.
        this.pivot = new Vector32(cameraState.lookTarget);
        // The angles hold the eye's offset from the pivot, as clampAndApply reads them.
        Vector32 currentPos = context.getPosition();
        targetAngles.set(currentPos.x - pivot.x, currentPos.y - pivot.y, currentPos.z - pivot.z);

        defaultMode = CameraMode.ROTATION;
        // Because targetAngles is passed as both the proposed and the current angles, the
        // comparison inside finds no change and the camera is not moved. The call only adjusts
        // targetAngles in place: a furniture push when cameraState is dirty, otherwise the
        // minDistance floor.
        clampAndApply(targetAngles, pivot);
        rotating = true;

        this.animator = new CameraController(this, poi);
        this.tapTimer = new ClickTimer();
        // -1 keeps the idle timer and auto-rotation off until setIdleTimeout is given a
        // non-negative value.
        this.idleTimeout = -1;

        setQuality(quality);
        behaviors.add(new RotateAction(this));
        behaviors.add(new OrbitAction(this));
        behaviors.add(new DollyAction(this));
        behaviors.add(new PanAction(this));
        behaviors.add(new ResetAction(this));

        // The listener objects are kept in fields so dispose can unsubscribe the same instances.
        InputEvents.keyDown.subscribe(keyDownListener);
        InputEvents.keyUp.subscribe(keyUpListener);
        InputEvents.scroll.subscribe(scrollListener);
        // These two handlers are method references that only set modeChangePending.
        InputEvents.drag.subscribe(this::onZoomEvent);
        InputEvents.touch.subscribe(this::onPanEvent);
    }

    /**
     * Both handlers just flag that the next setPendingMode call should announce its mode.
     */
    private void onPanEvent(InputEvents.ViewEvent e) {
        modeChangePending = true;
    }

    private void onZoomEvent(InputEvents.ViewEvent e) {
        modeChangePending = true;
    }

    /**
     * Writes the static base vector shared by every controller; setQuality must run afterwards for
     * scratchScale to follow.
     */
    public static void setScratchVector(float x, float y, float z) {
        scratchVector.x = x;
        scratchVector.y = y;
        scratchVector.z = z;
    }

    /**
     * Runs once per frame and does nothing while paused or locked. It builds a delta in
     * targetAngles2 and pivot2 from held keys, decaying velocities and idle animation. It then
     * adds the current targetAngles and pivot, so clampAndApply receives absolute values.
     */
    public void update() {
        if (paused || locked) {
            return;
        }

        float deltaTime = Gdx.graphics.getDeltaTime();

        Vector32 upDir = camera.getUp();
        upDir.nor();

        Vector32 direction = camera.getDirection();
        // The copies keep the cross product from overwriting the camera's direction; direction ×
        // up gives the sideways axis used for panning.
        Vector32 direction2 = new Vector32(direction);
        Vector32 upDir2 = new Vector32(upDir);
        direction2.crs(upDir2);
        direction2.nor();

        Angles targetAngles2 = new Angles();
        Vector32 pivot2 = new Vector32(0f);

        // Held keys only steer on the desktop. platformAdjust scales the step to the frame time
        // relative to 16 ms: at deltaTime 0.016 it is 1.0, so a held key turns 0.6 degrees and a
        // zoom key moves the radius 60 units per frame; at 0.032 both double.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            float platformAdjust = deltaTime * 1000 / 16;
            float thetaStep = 0.6f * platformAdjust;
            float phiStep = 0.6f * platformAdjust;
            float zoomStep = 0.6f * platformAdjust * 100;

            // These inherited flags are set by KeyDownListener for keycodes 19 to 22; moving and
            // pressed turn theta in opposite directions, panning and zooming turn phi.
            if (moving) {
                targetAngles2.theta += Math.toRadians(thetaStep);
            }

            if (pressed) {
                targetAngles2.theta += Math.toRadians(-thetaStep);
            }

            if (panning) {
                targetAngles2.phi += Math.toRadians(-phiStep);
            }

            if (zooming) {
                targetAngles2.phi += Math.toRadians(phiStep);
            }

            if (zoomInHeld) {
                targetAngles2.radius -= zoomStep;
            }

            if (zoomOutHeld) {
                targetAngles2.radius += zoomStep;
            }
        }

        // Physics
        targetAngles2.theta += angularVelocity.theta;
        targetAngles2.phi += angularVelocity.phi;
        targetAngles2.radius += angularVelocity.radius;

        // Velocities were added before damping, so a fresh velocity takes full effect on its first
        // frame.
        float damping = 0.8f;
        angularVelocity.theta *= damping;
        angularVelocity.phi *= damping;
        angularVelocity.radius *= 0.7f;

        // The axes are renormalized, so only panVelocity sets the step length.
        Vector32 pan = new Vector32(direction);
        pan.nor();
        pan.scl(panVelocity.y);
        pivot2.add(pan);

        Vector32 pan2 = new Vector32(direction2);
        pan2.nor();
        pan2.scl(panVelocity.x);
        pivot2.add(pan2);

        panVelocity.scl(0.9f);

        // Starts the idle timer from now when idle logic is on and the view is rotating, and
        // either the camera is settling with no velocity or the timer is stopped; the elapsed
        // checks below measure from this start.
        if ((idleTimeout >= 0) && rotating && ((settling && !isMoving()) || !tapTimer.running)) {
            tapTimer.running = true;
            tapTimer.startTime = TimeUtils.millis();
        }

        // Auto-rotation after the idle timeout, or stepping through points of interest every 30 seconds
        CameraController cameraController = animator;
        // triggered starts as the current animating flag, so once animation has begun it continues
        // in later frames without needing the timer match again.
        ClickTimer timer = tapTimer;
        float timeout = idleTimeout;
        boolean active = rotating;
        Angles current = targetAngles;
        boolean triggered = animating;
        // The idle branch requires no tour running or pending, idle logic on, rotating, timeout
        // reached and the controller ready. Animation begins on the frame where elapsed lands
        // within 0.1 of timeout: with timeout 10 it fires at 10.05 but not at 10.2.
        if (!cameraController.poiController.isActive() && !cameraController.poiController.isPending()
                && timeout >= 0f && active && timer.elapsed() >= timeout
                && cameraController.cameraState.controller.isReady()) {
            if (MathUtils.epsilonEquals(timer.elapsed(), timeout, 0.1f)
                    || timeout == -1f && cameraController.idleTime / 2f >= 1f) {
                cameraController.idleTime = 0f;
                triggered = true;
            }
            if (triggered) {
                // computeCameraVelocity gives the per-frame step of the animated view, which is
                // added to this frame's delta.
                targetAngles2.add(cameraController.computeCameraVelocity(current));
            }
        } else if ((cameraController.poiController.isActive() || cameraController.poiController.isPending())
                && timer.elapsed() >= 30f
                && Gdx.app.getType() != Application.ApplicationType.WebGL) {
            // In the tour branch, used when a tour is active or pending and not on WebGL, the tour
            // advances on the frame the timer reads about 30; the camera then keeps following
            // through triggered.
            if (MathUtils.epsilonEquals(timer.elapsed(), 30f, 0.1f)
                    || timeout == -1f && cameraController.idleTime / 2f >= 1f) {
                cameraController.poiController.tour.advance();
                cameraController.idleTime = 0f;
                triggered = true;
            }
            if (triggered) {
                targetAngles2.add(cameraController.computeCameraVelocity(current));
            }
        }
        // Stored so the settling update below and the next frame see it.
        animating = triggered;

        float frameDelta = Gdx.graphics.getDeltaTime();
        // Tweens advance by the frame time and idleTime counts up alongside. Once no tweens
        // remain, rotating is switched back on for the animator's manipulator, for example after a
        // resetView timeline has finished.
        cameraController.tweenManager.update(frameDelta);
        cameraController.idleTime += frameDelta;
        if (cameraController.tweenManager.size() == 0) {
            Manipulator manipulator = cameraController.camera;
            if (!manipulator.rotating) {
                manipulator.rotating = true;
            }
        }

        // Refreshes the tour only on a frame where a view was just applied and all velocities are
        // zero, with the runtime enabled and the POI feature on.
        if (!RuntimeFlags.disabled && PoiFlags.enabled && settling && !isMoving() && poiController.isActive()) {
            poiController.tour.refresh();
        }

        // This turns the accumulated delta into absolute values: a current theta of 1.0 plus a
        // 0.01 step gives 1.01 for clampAndApply.
        targetAngles2.add(targetAngles);
        pivot2.add(pivot);
        clampAndApply(targetAngles2, pivot2);
        // An animating camera is never reported as settling.
        settling = settling && !animating;
        // Publishes MOVING while any velocity remains, as isMoving defines it, even on frames
        // where nothing was applied.
        app.engine.VisualizationEngine.trackballState = isMoving() ? State.MOVING : State.IDLE;
    }

    /** The view as it is now (eye and pivot), to be saved on the camera state. */
    public s3.CameraSnapshot captureState() {
        s3.CameraSnapshot state = new s3.CameraSnapshot();
        state.save(camera, pivot);
        return state;
    }

    @Override
    public void resume() {
        rotating = true;
        resetIdle();
    }

    @Override
    public void pause() {
        rotating = false;
    }

    /**
     * Stops all running camera tweens, disposes each behavior and removes the key and scroll
     * listeners.
     */
    public void dispose() {
        if (animator != null) {
            animator.tweenManager.killAll();
        }
        for (Updatable behavior : behaviors) {
            behavior.dispose();
        }
        InputEvents.keyDown.unsubscribe(keyDownListener);
        InputEvents.keyUp.unsubscribe(keyUpListener);
        InputEvents.scroll.unsubscribe(scrollListener);
    }

    @Override
    public void show() {
        rotating = true;
        resetIdle();
    }

    /**
     * Validates and applies a proposed view, where inTargetAngles is the eye's offset from inPivot
     * and is modified in place. It returns without moving the camera when the runtime is disabled
     * or theta jumped past the threshold, in which case the angles are adopted into targetAngles.
     * It also returns when the change is under 0.1 degrees, 0.1 radius and a 0.1 pivot shift.
     */
    public void clampAndApply(Angles inTargetAngles, Vector32 inPivot) {

        if (RuntimeFlags.disabled) {
            settling = false;
            return;
        }

        // zoomPending is set by a scroll; ZOOM goes out once, and only while dragTimer has not
        // elapsed, otherwise the flag stays set.
        if (zoomPending && !dragTimer.isElapsed()) {
            zoomPending = false;
            TrackballController.modeEvents.dispatch(CameraMode.ZOOM);
        }

        Vector32 self;
        // When the state is dirty, the eye is tested against furniture in place of the minDistance
        // floor.
        if (cameraState.dirty) {
            self = inTargetAngles.toVector();
            self.add(inPivot);

            CameraState state = cameraState;
            // putAll merges every piece's inner boxes, so an equal key from a later piece replaces
            // the earlier box.
            HashMap<Object, DimensionTracker> stateList = new HashMap<>();
            // The eye is modeled as a 250-unit box centered on it.
            Vector32 size = new Vector32(250f, 250f, 250f);
            DimensionTracker bbox = new DimensionTracker(size);
            bbox.setCenter(self);

            for (Furniture2 furniture : state.controller.objects) {
                stateList.putAll(furniture.getInnerOBBs());
            }

            Vector32 result = new Vector32(0f);
            // A box is intersected only when its center lies within half its diagonal plus 250 of
            // the eye; a 100×100×100 box gives about 86.6 + 250 = 336.6.
            for (DimensionTracker tracker : stateList.values()) {
                float dist = (float) Math.sqrt(tracker.getCenter().dst2(bbox.getCenter()));
                Vector32 extent = tracker.getDimensions();
                double threshold = extent.length() * 0.5 + 250.0;
                if (dist < threshold) {
                    RayHit hit = bbox.intersect(tracker);
                    if (hit.isHit()) {
                        // Hit positions are summed, so overlapping several boxes pushes the eye by
                        // the combined offset.
                        result.add(hit.position);
                    }
                }
            }

            // A zero sum leaves the angles untouched; otherwise the pushed eye is turned back into
            // an offset from the pivot.
            if (!result.isZero()) {
                self.add(result);
                self.sub(inPivot);
                inTargetAngles.set(self.x, self.y, self.z);
            }
        } else {
            if (inTargetAngles.radius < cameraState.minDistance) {
                inTargetAngles.radius = cameraState.minDistance;
            }
        }

        // A yaw jump this large is taken over directly instead of being applied
        if (Math.abs(targetAngles.theta - inTargetAngles.theta) > 2.9845130209103035) {
            // The angles are adopted without moving the camera; the next update adds its deltas to
            // these values.
            targetAngles.theta = inTargetAngles.theta;
            targetAngles.phi = inTargetAngles.phi;
            targetAngles.radius = inTargetAngles.radius;
            settling = false;
            return;
        } else {

            // The angle differences are radians compared in degrees: a theta change of 0.001 rad
            // is about 0.057 degrees and counts as no change.
            if ((
                Math.toDegrees(Math.abs(targetAngles.theta - inTargetAngles.theta)) < 0.1f &&
                Math.toDegrees(Math.abs(targetAngles.phi - inTargetAngles.phi)) < 0.1f &&
                Math.abs(targetAngles.radius - inTargetAngles.radius) < 0.1f
            ) && pivot.epsilonEquals(inPivot, 0.1f)) {
                settling = false;
            } else {
                // The radius is capped at maxDistance first, so the phi bound uses the capped
                // value. Phi is held between 0.001 and acos(minDistance / radius): radius 10 with
                // minDistance 5 allows up to acos(0.5) ≈ 1.047, and any radius at or below 5 gives
                // acos(1) = 0, leaving phi at 0.001.
                inTargetAngles.radius = Math.min(inTargetAngles.radius, cameraState.maxDistance);
                inTargetAngles.phi = Math.max(
                        Math.min(inTargetAngles.phi, Math.acos(minDistance / Math.max(inTargetAngles.radius, minDistance))), 0.001f);
                // The pivot changes before the eye is built, so applyTransform measures the new
                // angles against the new pivot.
                pivot.set(inPivot);
                self = inTargetAngles.toVector();
                self.add(pivot);

                // Forward points from the eye to the pivot; right = world Y × forward and up =
                // forward × right, both normalized.
                Vector32 forward = new Vector32(pivot);
                forward.sub(self);
                Vector32 up = new Vector32(forward);
                Vector32 right = new Vector32(Vector32.Y);
                right.crs(forward);
                right.nor();
                up.crs(right);
                up.nor();
                applyTransform(self, forward, up);
                settling = true;
            }
        }
    }

    public boolean isMoving() {
        // Returns true when some angular component is at least 0.0001 in magnitude or the pan
        // velocity is non-zero. Either one alone reads as moving.
        return !(
            Math.abs(angularVelocity.theta) < 0.0001f &&
            Math.abs(angularVelocity.phi) < 0.0001f &&
            Math.abs(angularVelocity.radius) < 0.0001f
        ) || !panVelocity.isZero();
    }

    /**
     * With forceReset, it stops all tweens. If the scene box is valid and the eye is more than 100
     * units from the saved position or more than 5 degrees off the saved yaw, it starts a parallel
     * timeline back to the saved view; animating is cleared either way. Without forceReset, the
     * camera snaps to the saved view, and only while rotating.
     */
    public void resetView(boolean forceReset) {
        if (forceReset) {
            CameraController cameraController = animator;
            cameraController.tweenManager.killAll();
            Vector32 currentPos = new Vector32(0f);
            Vector32 currentDir = new Vector32(0f);
            Vector32 currentUp = new Vector32(0f);
            cameraController.camera.readTransform(currentPos, currentDir, currentUp);
            DimensionTracker boundingBox = cameraController.cameraState.getBoundingBox(null);
            if (boundingBox.isValid()) {
                ViewLimits viewLimits = cameraController.cameraState.selection;
                Vector32 center = boundingBox.getCenter();
                Vector32 vectorFromCenter = new Vector32(currentPos);
                vectorFromCenter.sub(center);
                float angle = CameraTweenAccessor.angleOf(vectorFromCenter);
                // adjustedAngle picks yaw, yaw - 360 or yaw + 360 so the tween takes the shorter
                // way round. Angle 10 with saved yaw 350 gives 20 against 340, so the target is
                // -10, a 20 degree turn. Angle 350 with yaw 10 gives 700 against 340, so the
                // target is 370.
                float wrappedAngle = 360.0f - viewLimits.yaw + angle;
                float adjustedAngle = (Math.abs(wrappedAngle) < Math.abs(viewLimits.yaw - angle)) ?
                        (angle < 180.0f ? (viewLimits.yaw > 180.0f ? viewLimits.yaw - 360.0f : viewLimits.yaw) :
                                viewLimits.yaw) :
                        (angle > 180.0f ? (viewLimits.yaw < 180.0f ? viewLimits.yaw + 360.0f : viewLimits.yaw) :
                                viewLimits.yaw);
                Vector32 positionDiff = new Vector32(currentPos);
                positionDiff.sub(cameraController.cameraState.position);
                if (positionDiff.length() > 100.0f || Math.abs(angle - adjustedAngle) > 5.0f) {
                    // Set on the static field before any tween is built or started.
                    CameraTweenAccessor.target = center;
                    Timeline steps = Timeline.createParallel();
                    // Each tween runs 2.0 on the camera with its own tween type number; the look,
                    // angle, distance and height tweens use easeInOutExpo.
                    Tween lookTween = Tween.to(cameraController.camera, 4, 2.0f);
                    Vector32 lookTarget = cameraController.cameraState.lookTarget;
                    lookTween.target(lookTarget.x, lookTarget.y, lookTarget.z);
                    Expo easing = TweenEquations.easeInOutExpo;
                    lookTween.ease(easing);
                    steps.push(lookTween);
                    Tween upTween = Tween.to(cameraController.camera, 5, 2.0f);
                    Vector32 stateUp = cameraController.cameraState.up;
                    upTween.target(stateUp.x, stateUp.y, stateUp.z);
                    steps.push(upTween);
                    Tween angleTween = Tween.to(cameraController.camera, 6, 2.0f);
                    angleTween.target(adjustedAngle);
                    angleTween.ease(easing);
                    steps.push(angleTween);
                    Tween distanceTween = Tween.to(cameraController.camera, 7, 2.0f);
                    distanceTween.target(cameraController.cameraState.distance);
                    distanceTween.ease(easing);
                    steps.push(distanceTween);
                    Tween heightTween = Tween.to(cameraController.camera, 2, 2.0f);
                    heightTween.target(cameraController.cameraState.position.y);
                    heightTween.ease(easing);
                    steps.push(heightTween);
                    // The callback fires at the begin and completion of the whole timeline, not
                    // for each tween.
                    steps.setCallbackTriggers(TweenCallback.BEGIN | TweenCallback.COMPLETE);
                    steps.setCallback(cameraController.new ModeCallback());
                    steps.start(cameraController.tweenManager);
                }
            }
            animating = false;
        } else if (rotating) {
            // The direction is lookTarget minus position, and applyTransform also rewrites
            // targetAngles from it.
            Vector32 position = cameraState.position;
            Vector32 lookDirection = new Vector32(cameraState.lookTarget);
            lookDirection.sub(cameraState.position);
            applyTransform(position, lookDirection, cameraState.up);
        }
    }

    /**
     * A null argument leaves that part unchanged. targetAngles is recomputed from position against
     * the current pivot, so a caller that moves the pivot must set it first, as clampAndApply
     * does.
     */
    public void applyTransform(Vector32 position, Vector32 direction, Vector32 up) {
        if (position != null) {
            targetAngles.set(
                position.x - pivot.x,
                position.y - pivot.y,
                position.z - pivot.z
            );
        }
        if (position != null) {
            camera.setPosition(position);
        }
        if (direction != null) {
            camera.setDirection(direction);
        }
        if (up != null) {
            camera.setUp(up);
        }
    }

    /**
     * Called from the constructor. With scratchVector (1, 2, 3) and HIGH, scratchScale becomes (2,
     * 4, 6); since both vectors are static, the last controller to set quality decides the scale
     * for all.
     */
    public final void setQuality(Quality quality) {
        this.quality = quality;
        scratchScale.y = scratchVector.y * quality.factor;
        scratchScale.z = scratchVector.z * quality.factor;
        scratchScale.x = scratchVector.x * quality.factor;
    }

    public static void wakeUp(TrackballController controller) {
        controller.resetIdle();
    }

    /**
     * Returns the value it stored, so it can be used inside an expression.
     */
    public static boolean setZoomInHeld(TrackballController controller, boolean val) {
        controller.zoomInHeld = val;
        return val;
    }

    public static boolean setZoomOutHeld(TrackballController controller, boolean val) {
        controller.zoomOutHeld = val;
        return val;
    }

    public static boolean isGestureActive(TrackballController controller) {
        return false;
    }

    public static boolean isPanSuppressed(TrackballController controller) {
        return false;
    }

    public static CameraMode getDefaultMode(TrackballController controller) {
        return controller.defaultMode;
    }

    public static void dispatchZoomEvent(TrackballController controller, InputEvents.ViewEvent e) {
        controller.onZoomEvent(e);
    }

    public static void dispatchPanEvent(TrackballController controller, InputEvents.ViewEvent e) {
        controller.onPanEvent(e);
    }

    /**
     * The mode is always stored, but dispatched only when it is non-null and a touch or drag event
     * arrived since the last dispatch; clearing the flag stops repeated calls from repeating the
     * event.
     */
    public void setPendingMode(CameraMode mode) {
        this.pendingMode = mode;
        if (mode != null && modeChangePending) {
            modeEvents.dispatch(mode);
            modeChangePending = false;
        }
    }

    /**
     * rotationSpeed is 360 divided by rate, so rate 20 gives 18; rate 0 gives float infinity
     * rather than an exception.
     */
    public void setAnimationRate(float rate) {
        this.animator.rotationSpeed = 360.0f / rate;
    }

    /** Sets the field of view of the camera, in degrees. */
    public void setFov(float fov) {
        // Ignored unless the camera is a perspective camera.
        if (camera instanceof FrameContext.Perspective) {
            ((FrameContext.Perspective) camera).setFieldOfView(fov);
        }
    }

    /**
     * Stops the idle timer so update restarts it from the current time on a later frame, once the
     * timeout is non-negative and the view is rotating.
     */
    public void setIdleTimeout(float timeout) {
        idleTimeout = timeout;
        tapTimer.startTime = 0;
        tapTimer.running = false;
    }

    /**
     * The velocity decays by 0.7 each frame in update, so 150 becomes 105, then 73.5; setting it
     * also counts as activity for the idle timer.
     */
    public void setZoomVelocity(float velocity) {
        angularVelocity.radius = velocity;
        resetIdle();
    }

    /**
     * Acts only while rotating with a positive timeout; with a timeout of exactly 0, idle logic
     * runs but this reset does nothing.
     */
    public final void resetIdle() {
        if (rotating && idleTimeout > 0f) {
            tapTimer.startTime = 0;
            tapTimer.running = false;
            animating = false;
        }
    }

    /**
     * Keys only set flags, and update turns them into motion on desktop on the next frame. Keycode
     * 62 forces resetView at once; 69 and 93 hold zoom out, 81 and 92 hold zoom in, and other
     * keycodes are ignored.
     */
    public static class KeyDownListener implements Callback<InputEvents.KeyEvent> {
        public final TrackballController owner;
        public KeyDownListener(TrackballController c) {
            owner = c;
        }
        @Override
        public void handle(InputEvents.KeyEvent e) {
            switch (e.keycode) {
                case 62:
                    owner.resetView(true);
                    break;
                case 69:
                case 93:
                    setZoomOutHeld(owner, true);
                    break;
                case 19:
                    owner.panning = true;
                    break;
                case 20:
                    owner.zooming = true;
                    break;
                case 21:
                    owner.pressed = true;
                    break;
                case 22:
                    owner.moving = true;
                    break;
                case 81:
                case 92:
                    setZoomInHeld(owner, true);
                    break;
            }
        }
    }

    /**
     * Clears the same flags on release; keycode 62 has no release action.
     */
    public static class KeyUpListener implements Callback<InputEvents.KeyEvent> {
        public final TrackballController owner;
        public KeyUpListener(TrackballController c) {
            owner = c;
        }
        @Override
        public void handle(InputEvents.KeyEvent e) {
            switch (e.keycode) {
                case 69:
                case 93:
                    setZoomOutHeld(owner, false);
                    break;
                case 19:
                    owner.panning = false;
                    break;
                case 20:
                    owner.zooming = false;
                    break;
                case 21:
                    owner.pressed = false;
                    break;
                case 22:
                    owner.moving = false;
                    break;
                case 81:
                case 92:
                    setZoomInHeld(owner, false);
                    break;
            }
        }
    }

    /**
     * Turns a scroll delta into a radius velocity of delta * 0.6 * 250 * scratchScale.z, so delta
     * 1 with scale 1 gives 150. It also arms dragTimer and zoomPending so the next clampAndApply
     * can send ZOOM, and resets idle. It acts only while rotating and isGestureActive reports
     * true, with pan not suppressed or the default mode ZOOM.
     */
    public static class ScrollListener implements Callback<InputEvents.TouchEvent> {
        public final TrackballController owner;
        public ScrollListener(TrackballController c) {
            owner = c;
        }
        @Override
        public void handle(InputEvents.TouchEvent e) {
            if (owner.rotating && isGestureActive(owner) && (!isPanSuppressed(owner) || getDefaultMode(owner) == CameraMode.ZOOM)) {
                Vector32 position = new Vector32(0f);
                Vector32 direction = new Vector32(0f);
                Vector32 up = new Vector32(0f);
                owner.readTransform(position, direction, up);
                float deltaX = e.delta * 0.6f * 250.0f * scratchScale.z;
                owner.setZoomVelocity(deltaX);
                owner.dragTimer.armed = true;
                owner.dragTimer.startedAt = System.currentTimeMillis();
                owner.zoomPending = true;
                wakeUp(owner);
            }
        }
    }

    public static class FloatVector3 {
        public float z;
        public float y;
        public float x;
    }

}
