package network

/** The server refused a request (HTTP 403); asking again gives the same answer. */
class ForbiddenException(cause: Throwable? = null) : RuntimeException("Access forbidden", cause)
