/*
 * Turns one-finger drags into camera rotation. The touch listener records where pointer 0 goes
 * down, and each drag of pointer 0 adds the movement since then, times SPEED, to the controller's
 * theta and phi velocities before waking it. Both subscriptions last until dispose.
 */
package actions;

import camera.TrackballController;
import events.Callback;
import input.InputEvents;

/** One finger dragged on the view turns the camera around its target. */
public class RotateAction implements Updatable, Callback<InputEvents.ViewEvent> {

    /** Degrees (or units) of velocity per pixel of movement. */
    public static final float SPEED = 0.2f;

    public final TrackballController controller;
    private int lastX = -1;
    private int lastY = -1;
    private final Callback<InputEvents.ViewEvent> touchListener = new Callback<InputEvents.ViewEvent>() {
        @Override
        public void handle(final InputEvents.ViewEvent e) {
            if (e.pointer != 0) {
                return;
            }
            lastX = e.x;
            lastY = e.y;
        }
    };

    public RotateAction(final TrackballController controller) {
        this.controller = controller;
        InputEvents.touch.subscribe(touchListener);
        InputEvents.drag.subscribe(this);
    }

    @Override
    public void handle(final InputEvents.ViewEvent e) {
        if (e.pointer != 0) {
            return;
        }
        // Before the first touch lastX is -1; while locked, only the position moves, so rotation
        // resumes without a jump.
        if (controller.locked || lastX < 0) {
            lastX = e.x;
            lastY = e.y;
            return;
        }
        // A drag from (200,300) to (215,290) adds 3 to theta and -2 to phi.
        controller.angularVelocity.theta += (e.x - lastX) * SPEED;
        controller.angularVelocity.phi += (e.y - lastY) * SPEED;
        lastX = e.x;
        lastY = e.y;
        TrackballController.wakeUp(controller);
    }

    @Override
    public void dispose() {
        InputEvents.touch.unsubscribe(touchListener);
        InputEvents.drag.unsubscribe(this);
    }
}
