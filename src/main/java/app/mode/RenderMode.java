package app.mode;

import viewport.ViewportEvent;

/**
 * One way the 3D view works (viewer, AR, editors, ...): entered when it becomes the current
 * mode, exited when another one takes over (see app.render2.RenderModeManager).
 */
public abstract class RenderMode {

    /** Sets the view up for this mode; the event is told once it is done. */
    public void onEnter(ViewportEvent event) {
        if (event != null) {
            event.onComplete();
        }
    }

    public void onExit() {
    }
}
