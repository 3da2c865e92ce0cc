package n7

/** The user's session is missing or has ended. */
class SessionException(message: String? = null, cause: Throwable? = null) :
    RuntimeException(message, cause)
