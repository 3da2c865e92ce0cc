/*
 * Forwards view events to the owning trackball, casting each event to InputEvents.ViewEvent: kind
 * 0 goes to the pan dispatcher and any other kind to the zoom dispatcher.
 */
package camera;

import events.Callback;
import input.InputEvents;

public final class ForwardingListener implements Callback {
    public final TrackballController owner;
    public final int kind;

    public ForwardingListener(final TrackballController owner, final int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override
    public final void onEvent(final Object obj) {
        switch (this.kind) {
        case 0:
            TrackballController.dispatchPanEvent(this.owner, (InputEvents.ViewEvent) obj);
            break;
        default:
            TrackballController.dispatchZoomEvent(this.owner, (InputEvents.ViewEvent) obj);
        }
    }
}
