/*
 * Holds the listeners that receive pick tickets; each returns whether it handled the ticket, and
 * dispose empties the list.
 */
package app.selection2;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Referencer;

public class TicketListenerRegistry implements Disposable {
  public final Array<TicketListener> listeners = new Array<>();

  @Override
  public void dispose() {
    this.listeners.clear();
  }

  /**
   * Implemented by the selection, POI and gate handlers; returning true means the ticket was
   * consumed.
   */
  public interface TicketListener {
    boolean onTicket(Referencer.Ticket currentTicket);
  }
}
