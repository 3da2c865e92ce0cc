package actions;

import camera.TrackballController;
import events.Callback;
import input.InputEvents;

/** The left and right arrow keys turn the camera around its target by steps. */
public class OrbitAction implements Updatable, Callback<InputEvents.KeyEvent> {

    /** Degrees of velocity added by one key press. */
    public static final float STEP = 15f;

    public final TrackballController controller;

    public OrbitAction(final TrackballController controller) {
        this.controller = controller;
        InputEvents.keyDown.subscribe(this);
    }

    @Override
    public void handle(final InputEvents.KeyEvent e) {
        if (controller.locked) return;
        if (e.keycode == com.badlogic.gdx.Input.Keys.LEFT) {
            controller.angularVelocity.theta -= STEP;
        } else if (e.keycode == com.badlogic.gdx.Input.Keys.RIGHT) {
            controller.angularVelocity.theta += STEP;
        } else {
            return;
        }
        TrackballController.wakeUp(controller);
    }

    @Override
    public void dispose() {
        InputEvents.keyDown.unsubscribe(this);
    }
}
