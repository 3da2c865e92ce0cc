package network

/** The server could not answer (HTTP 500 without a usable error): a later retry may succeed. */
class ServerOfflineException(cause: Throwable? = null) : RuntimeException("Server offline", cause)
