package n7

/** A project's version could not be read. */
class UnreadableVersion(message: String? = null, cause: Throwable? = null) :
    RuntimeException(message, cause)
