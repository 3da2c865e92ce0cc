package errors;

/** Raised when a single-use consumer is subscribed more than once. */
public class SubscriptionException extends IllegalStateException {

    public SubscriptionException(String message, int kind) {
        super(message);
    }
}
