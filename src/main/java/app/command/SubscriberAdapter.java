/*
 * Forwards each event value to its n4.e_2 target, cast by kind: kind 0 expects a
 * PoiSelectionHandler.SelectionSnapshot and any other kind a Boolean, so a value of the other type
 * fails the cast.
 */
package app.command;

import events.Callback;
import app.selection2.PoiSelectionHandler;

public final class SubscriberAdapter implements Callback {
    public final int kind;

    public final n4.e_2 target;

    public SubscriberAdapter(n4.e_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object it) {
        switch (kind) {
            case 0:
                target.onNext((PoiSelectionHandler.SelectionSnapshot) it);
                break;
            default:
                target.onNext((Boolean) it);
                break;
        }
    }
}
