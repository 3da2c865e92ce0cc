package actions;

import camera.TrackballController;
import events.Callback;
import input.InputEvents;

/** Scrolling (or pinching) moves the camera nearer to or farther from its target. */
public class DollyAction implements Updatable, Callback<InputEvents.TouchEvent> {

    /** Degrees (or units) of velocity per pixel of movement. */
    public static final float SPEED = 0.2f;

    public final TrackballController controller;

    public DollyAction(final TrackballController controller) {
        this.controller = controller;
        InputEvents.scroll.subscribe(this);
    }

    @Override
    public void handle(final InputEvents.TouchEvent e) {
        if (controller.locked) return;
        controller.angularVelocity.radius += e.delta * SPEED;
        TrackballController.wakeUp(controller);
    }

    @Override
    public void dispose() {
        InputEvents.scroll.unsubscribe(this);
    }
}
