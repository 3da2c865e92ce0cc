package q8

/** A project's content is not a valid project. */
class InvalidProject(message: String? = null, cause: Throwable? = null) :
    RuntimeException(message, cause)
