package app.errors2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runtime exception carrying a detail message and an optional cause.
 */
public class MessageException extends RuntimeException {

    /**
     * Constructs a MessageException with the specified detail message.
     *
     * @param detailMessage the detail message; only kind 6 accepts a null message.
     * @param kind          the variant of this exception.
     */
    public MessageException(String detailMessage, int kind) {
        super(detailMessage);
        // Kind 6 skips the Intrinsics.checkNotNullParameter call on detailMessage. Every other kind passes it, after the
        // superclass has already stored the message.
        if (kind != 6) {
            Intrinsics.checkNotNullParameter(detailMessage, "detailMessage");
        }
    }

    /**
     * Constructs a MessageException with the specified detail message and cause.
     *
     * @param detailMessage the detail message.
     * @param throwable     the cause.
     * @param kind          the variant of this exception.
     */
    public MessageException(String detailMessage, Throwable throwable, int kind) {
        // No check runs here for any kind, and kind is never read.
        super(detailMessage, throwable);
    }
}
