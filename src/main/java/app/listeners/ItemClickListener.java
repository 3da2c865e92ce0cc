/*
 * A click listener bound to one item at construction that reports clicks to the adapter's event
 * listener. Kind 0 calls onItemClicked, any other kind onItemActionClicked.
 */
package app.listeners;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final ItemAdapter.EventListener eventListener;
    public final ItemAdapter.Item item;

    public ItemClickListener(
            final ItemAdapter.EventListener eventListener,
            final ItemAdapter.Item item,
            final int kind) {
        this.kind = kind;
        this.eventListener = eventListener;
        this.item = item;
    }

    /**
     * The clicked view is ignored, so the same item is reported whichever view the listener is
     * attached to.
     */
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                eventListener.onItemClicked(item);
                return;
            default:
                eventListener.onItemActionClicked(item);
                return;
        }
    }
}
