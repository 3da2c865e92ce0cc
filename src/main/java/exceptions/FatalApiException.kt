package exceptions

/** The API answered in a way a retry can't mend (e.g. a refused request); the download stops. */
class FatalApiException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)
