/*
 * Groups the trackball and the scene configuration as lifecycle children and owns the tween
 * manager that animates them. ModeCallback turns a tween's BEGIN and COMPLETE events into startAll
 * and finishAll, which call onStart or onFinish on every child. stop kills all tweens, aborts each
 * child and re-enables trackball rotation. computeCameraVelocity eases the camera toward the
 * state's look target and pitch over the first two seconds of elapsed. That easing is read from
 * the shared velocity object.
 */
package camera;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Disposable;

import java.util.Collection;

import controls.ControllerGroup;
import geometry.Angles;
import lifecycle.Lifecycle;
import app.poi.PoiController;
import render.Renderer;
import vecmath.Vector32;

public class CameraController extends ControllerGroup implements Disposable {
    public CameraMode mode;
    public final PoiController poiController;
    public final TrackballController camera;
    public final CameraState cameraState;
    public final TweenManager tweenManager;

    /**
     * Drives the easing in computeCameraVelocity: the factor is circleIn(min(1, elapsed / 2)), so
     * it reaches its full value after 2 seconds.
     */
    public float elapsed;
    /** Seconds since the last auto-rotation or tour step (TrackballController.update). */
    public float idleTime;
    public final Renderer xFilter = new Renderer(1);
    public final Renderer yFilter = new Renderer(1);
    public final Interpolation easing = Interpolation.circleIn;
    public final Angles velocity = new Angles();
    /** The view saved before a POI animation, to animate back to. */
    public final s3.CameraSnapshot snapshot = new s3.CameraSnapshot();
    public float rotationSpeed = 1.92f;

    public enum CameraMode {
        FULL, MODERATE, NONE
    }

    public CameraController(final TrackballController camera, final PoiController input) {
        super(2);

        this.camera = camera;
        this.poiController = input;
        this.cameraState = camera.cameraState;
        tweenManager = new TweenManager();

        mode = CameraMode.MODERATE;

        ((Collection) children).add(camera);
        ((Collection) children).add(cameraState.controller.sceneConfig);
        // The registration is static and global, so every Tween on a TrackballController in the
        // engine uses CameraTweenAccessor; each new controller registers it again.
        Tween.registerAccessor(TrackballController.class, new CameraTweenAccessor());
    }

    public static void startAll(final CameraController thiz) {
        for (final Lifecycle lifecycle : (Collection<Lifecycle>) thiz.children) {
            lifecycle.onStart();
        }
    }

    public static void finishAll(final CameraController thiz) {
        for (final Lifecycle lifecycle : (Collection<Lifecycle>) thiz.children) {
            lifecycle.onFinish();
        }
    }

    @Override
    public void dispose() {
        tweenManager.killAll();
    }

    public void stop() {
        tweenManager.killAll();
        for (final Lifecycle lifecycle : (Collection<Lifecycle>) children) {
            lifecycle.abort();
        }
        // Each child is aborted before this flag is set, so the trackball ends up free to rotate
        // whatever its children did.
        this.camera.rotating = true;
    }

    /** Runs the lifecycle hooks when a tween begins and when it completes. */
    public class ModeCallback implements TweenCallback {
        @Override
        public void onEvent(final int callbackType, final BaseTween<?> tween) {
            switch (callbackType) {
            case TweenCallback.COMPLETE:
                CameraController.finishAll(CameraController.this);
                break;
            case TweenCallback.BEGIN:
                CameraController.startAll(CameraController.this);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Returns the same velocity instance on every call, so callers must copy it before the next
     * call. With f = circleIn(min(1, elapsed / 2)), for example elapsed 1 gives t 0.5 and f ≈
     * 0.134. Theta is rotationSpeed degrees per second times the frame delta times f. Phi is f
     * times the gap from current.phi to π/2 plus the selection pitch. Radius is f times the gap
     * from current.radius to the position–target distance.
     */
    public Angles computeCameraVelocity(final Angles current) {
        // Seeds the angles from the state position; theta, phi and radius are all overwritten
        // below.
        velocity.setCartesian(this.cameraState.position.x, this.cameraState.position.y,
                this.cameraState.position.z);

        Vector32 pivot1 = this.camera.pivot;
        Vector32 remainingTravel = new Vector32(this.cameraState.lookTarget);
        remainingTravel.sub(this.camera.pivot);
        remainingTravel.scale(this.easing.apply(Math.min(1f, this.elapsed / 2f)));

        // pivot1 is the trackball's own pivot vector, so this moves the live pivot by f of the way
        // to lookTarget on every call.
        pivot1.add(remainingTravel);

        velocity.theta = Math.toRadians(this.rotationSpeed)
                * Gdx.graphics.getDeltaTime()
                * this.easing.apply(Math.min(1f, this.elapsed / 2f));

        // 1.570795 is π/2, and subtracting toRadians(-pitch) adds the pitch in radians.
        velocity.phi = this.easing.apply(Math.min(1f, this.elapsed / 2f))
                * (float) (1.570795f
                        - Math.toRadians(-this.cameraState.selection.pitch) - current.phi);

        velocity.radius =
                this.easing.apply(Math.min(1f, this.elapsed / 2f)) *
                        (this.cameraState.position.distance(this.cameraState.lookTarget) - current.radius);
        return velocity;
    }
}
