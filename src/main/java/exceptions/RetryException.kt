package exceptions

/** Reported to the client while a failed download waits for its automatic retries. */
class RetryException(message: String?, override var cause: Throwable? = null) : RuntimeException(message) {
    /** Retries left before the download gives up. */
    var remainingRetries = 0

    /** Set once the retry window is over: no retry follows. */
    var timedOut = false
}
