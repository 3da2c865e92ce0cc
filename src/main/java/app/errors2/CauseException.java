package app.errors2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runtime exception whose cause, when given, must not be null.
 */
public class CauseException extends RuntimeException {

    /**
     * Constructs a CauseException with the specified detail message and cause.
     *
     * @param detailMessage the detail message.
     * @param throwable     the cause; must not be null.
     * @param kind          the variant of this exception.
     */
    public CauseException(String detailMessage, Throwable throwable, int kind) {
        super(detailMessage, throwable);
        // The check runs after super has stored the cause, and it applies to every kind.
        Intrinsics.checkNotNullParameter(throwable, "throwable");
    }

    /**
     * Constructs a CauseException with no detail message.
     */
    public CauseException() {
        super();
    }

    /**
     * Constructs a CauseException with the specified detail message.
     *
     * @param detailMessage The detail message for this exception.
     * @param kind          the variant of this exception.
     */
    public CauseException(String detailMessage, int kind) {
        // kind is accepted but never read. The message goes to the superclass with no check.
        super(detailMessage);
    }
}
