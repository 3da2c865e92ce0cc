package app.reactive;

import java.util.Map;

import io.reactivex.rxjava3.functions.Function;

/**
 * Reads the quote id from the connector's reply ({"success": true, "id": ...}); a reply whose
 * success flag is false throws with the server's message. Any other value passes as it is, which
 * makes it the identity key where a flow keeps distinct items.
 */
public final class QuoteResponseMapper implements Function<Object, Object> {
    public static final QuoteResponseMapper INSTANCE = new QuoteResponseMapper();

    private QuoteResponseMapper() {}

    @Override
    public Object apply(final Object input) {
        if (!(input instanceof Map)) return input;
        final Map<?, ?> reply = (Map<?, ?>) input;
        if (!Boolean.TRUE.equals(reply.get("success"))) {
            final Object message = reply.get("message");
            throw new IllegalArgumentException("Quote request failed. Error message: \""
                    + (message == null ? "No error message" : message) + "\"");
        }
        final Object id = reply.get("id");
        return id == null ? null : String.valueOf(id);
    }
}
