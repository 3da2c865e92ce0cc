/*
 * An RxJava mapping step that stores the incoming quote id as the cart process manager's
 * pendingName, sends the SEND_QUOTE analytics event on the shared event bus, and returns the id
 * unchanged. Kind 0 does this for any id; other kinds reject a null id.
 */
package app.quotes;

import io.reactivex.rxjava3.functions.Function;

import java.util.Objects;

import analytics.AnalyticsListener;
import analytics.EventBus;
import analytics.EventSender;
import app.cart.process.CartProcessManager;

/**
 *  This class stores the retrieved quote id in the process manager and sends the quote event.
 */
public final class QuoteIdHandler implements Function {
	public final int kind;
	public final CartProcessManager manager;

	public QuoteIdHandler(final CartProcessManager manager, final int kind) {
		this.kind = kind;
		this.manager = manager;
	}

	@Override
	public final Object apply(final Object o) {
		switch (kind) {
			case 0: {
				final String idToSend = (String) o;
				manager.pendingName = idToSend;
				EventSender.send(EventBus.instance(), AnalyticsListener.Event.SEND_QUOTE);
				return idToSend;
			}
			default: {
				final String idToSend = (String) o;
				manager.pendingName = idToSend;
				// pendingName is assigned before this check, so a null id is still stored, then
				// the NullPointerException with this message stops the event from being sent.
				Objects.requireNonNull(idToSend, "The quote id was not correctly generated.");
				EventSender.send(EventBus.instance(), AnalyticsListener.Event.SEND_QUOTE);
				return idToSend;
			}
		}
	}
}
