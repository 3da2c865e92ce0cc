package n7

/** Carries an error that must not be handled as recoverable through callers that only rethrow. */
class WrappedException(cause: Throwable) : RuntimeException(cause)
