/*
 * Broadcasts an enabled flag through both a static EventDispatcher and the shared enabledState
 * stream. Each ticket posts true and is consumed, and disable posts false to both.
 */
package app.selection2;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Referencer;

import app.command.DisposableAdapter;
import app.command.SubscriberAdapter;
import events.Callback;
import events.EventDispatcher;
import io.reactivex.rxjava3.core.Observable;
import n4.b_2;
import n4.e_2;
import streams.SharedStreams;

import java.util.Objects;

/** Diffuse true à chaque ticket reçu, et false via {@link #disable()}. */
public class SelectionGate implements TicketListenerRegistry.TicketListener{
  public static final EventDispatcher<Boolean> enabled = EventDispatcher.create();
  public static final Observable<Boolean> enabledState = SharedStreams.enabledState;

  public static void addListener(Callback enabled) {
    SelectionGate.enabled.addCallback(enabled);
  }
  /**
   * Wraps the source in a SubscriberAdapter registered on the dispatcher, and returns a
   * DisposableAdapter over that same listener.
   */
  public static b_2 toReadOnly(e_2 source) {
    Objects.requireNonNull(source);
    SubscriberAdapter listener = new SubscriberAdapter(source, 1);
    enabled.addSubscriber(listener);
    return new DisposableAdapter(listener, 1);
  }
  public static void disable() {
    enabled.post(false);
    SharedStreams.enabledState.onNext(false);
  }

  @Override
  public boolean onTicket(Referencer.Ticket ticket) {
    enabled.post(true);
    SharedStreams.enabledState.onNext(true);
    return true;
  }
}
