/*
 * Listens for key presses from construction until dispose and resets the controller's view on the
 * home key; the controller's lock is not checked here.
 */
package actions;

import camera.TrackballController;
import events.Callback;
import input.InputEvents;

/** The home key brings the camera back to its starting view. */
public class ResetAction implements Updatable, Callback<InputEvents.KeyEvent> {

    public final TrackballController controller;

    public ResetAction(final TrackballController controller) {
        this.controller = controller;
        InputEvents.keyDown.subscribe(this);
    }

    @Override
    public void handle(final InputEvents.KeyEvent e) {
        if (e.keycode == com.badlogic.gdx.Input.Keys.HOME) {
            controller.resetView(true);
        }
    }

    @Override
    public void dispose() {
        InputEvents.keyDown.unsubscribe(this);
    }
}
