package n7

/** A project was saved by a newer version of the app than this one. */
class AppUpdateRequired(message: String? = null, cause: Throwable? = null) :
    RuntimeException(message, cause)
