/*
 * Turns drags of the second pointer into camera panning. The touch listener records where every
 * touch lands, and handle adds the movement since the last recorded position, times SPEED, to the
 * controller's pan velocity, then wakes the controller. Both subscriptions last until dispose.
 */
package actions;

import camera.TrackballController;
import events.Callback;
import input.InputEvents;

/** A second finger dragged on the view slides the camera and its target. */
public class PanAction implements Updatable, Callback<InputEvents.ViewEvent> {

    /** Degrees (or units) of velocity per pixel of movement. */
    public static final float SPEED = 0.2f;

    public final TrackballController controller;
    private int lastX = -1;
    private int lastY = -1;
    private final Callback<InputEvents.ViewEvent> touchListener = new Callback<InputEvents.ViewEvent>() {
        @Override
        public void handle(final InputEvents.ViewEvent e) {
            lastX = e.x;
            lastY = e.y;
        }
    };

    public PanAction(final TrackballController controller) {
        this.controller = controller;
        InputEvents.touch.subscribe(touchListener);
        InputEvents.drag.subscribe(this);
    }

    @Override
    public void handle(final InputEvents.ViewEvent e) {
        if (e.pointer != 1) {
            return;
        }
        // While the controller is locked, while panning is suppressed, or before any touch (lastX
        // still -1), only the position is refreshed, so the next allowed drag does not jump by the
        // distance moved in between.
        if (controller.locked || TrackballController.isPanSuppressed(controller) || lastX < 0) {
            lastX = e.x;
            lastY = e.y;
            return;
        }
        // x is negated: a drag from (100,50) to (110,40) adds (-2, -2, 0).
        controller.panVelocity.add(-(e.x - lastX) * SPEED, (e.y - lastY) * SPEED, 0f);
        lastX = e.x;
        lastY = e.y;
        TrackballController.dispatchPanEvent(controller, e);
        TrackballController.wakeUp(controller);
    }

    @Override
    public void dispose() {
        InputEvents.touch.unsubscribe(touchListener);
        InputEvents.drag.unsubscribe(this);
    }
}
