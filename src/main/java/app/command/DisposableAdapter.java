package app.command;

import events.Callback;
import app.selection2.SelectionGate;

public final class DisposableAdapter implements n4.b_2 {
    public final int kind;

    public final Callback source;

    public DisposableAdapter(Callback source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void dispose() {
        // Kind 0 removes the callback from PoiController events. Any other kind removes it from
        // the SelectionGate.
        switch (kind) {
            case 0: {
                Commands.unsubscribe(source);
                return;
            }
            default: {
                SelectionGate.enabled.removeCallback(source);
                return;
            }
        }
    }
}
