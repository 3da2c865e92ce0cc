package network

/** The server answered a request with the HTTP error [code]. */
class ServiceException(val code: Int, cause: Throwable? = null) :
    RuntimeException("Server answered with HTTP $code", cause)
