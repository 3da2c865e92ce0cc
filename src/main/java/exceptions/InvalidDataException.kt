package exceptions

/** The API sent data that can't be read; downloading it again gives the same data. */
class InvalidDataException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)
