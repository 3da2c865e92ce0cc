package exceptions

/** No connection is available for a call that needs one. */
class NoNetworkException(message: String? = null) : Exception(message)
