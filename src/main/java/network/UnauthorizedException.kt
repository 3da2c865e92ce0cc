package network

/** The server did not accept the user's credentials (HTTP 401). */
class UnauthorizedException(cause: Throwable? = null) : RuntimeException("Unauthorized", cause)
