package app.selection2;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Referencer;

import app.command.DisposableAdapter;
import app.command.SubscriberAdapter;
import events.Callback;
import events.EventDispatcher;
import reactive.Sink;
import reactive.Source;
import reactive.Subscription;
import streams.SharedStreams;

import java.util.Objects;

/** Diffuse true à chaque ticket reçu, et false via {@link #disable()}. */
public class SelectionGate implements TicketListenerRegistry.TicketListener{
  public static final EventDispatcher<Boolean> enabled = EventDispatcher.create();
  public static final Source<Boolean> enabledState = SharedStreams.enabledState;

  public static void addListener(Callback enabled) {
    SelectionGate.enabled.addCallback(enabled);
  }
  /**
   * The sink is wrapped in a SubscriberAdapter registered on enabled, and the returned
   * subscription wraps that same adapter.
   */
  public static Subscription toReadOnly(Sink source) {
    Objects.requireNonNull(source);
    SubscriberAdapter listener = new SubscriberAdapter(source, 1);
    enabled.addSubscriber(listener);
    return new DisposableAdapter(listener, 1);
  }
  public static void disable() {
    enabled.post(false);
  }

  /**
   * Every ticket re-enables the gate, and it always returns true.
   */
  @Override
  public boolean onTicket(Referencer.Ticket ticket) {
    enabled.post(true);
    return true;
  }
}
