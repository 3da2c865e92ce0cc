package rooms;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Referencer;

import app.selection2.TicketListenerRegistry;
import furniture.Furniture2;

/**
 * The room of the scene as the taps see it: a tap whose nearest hit is part of a room marks that
 * room as the tapped one; the tap goes on to the other handlers.
 */
public class RoomsModel implements TicketListenerRegistry.TicketListener {

    public Furniture2 tappedRoom;

    @Override
    public boolean onTicket(final Referencer.Ticket ticket) {
        tappedRoom = null;
        final Referencer.Ticket.TicketEntry entry = ticket.object();
        if (entry == null) return false;
        for (BasicObj node = entry.getIntersectedObj(); node != null; node = node.getParent()) {
            if (node instanceof Furniture2 && ((Furniture2) node).isARoom()) {
                tappedRoom = (Furniture2) node;
                break;
            }
        }
        return false;
    }
}
