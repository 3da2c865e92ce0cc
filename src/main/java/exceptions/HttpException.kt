package exceptions

/** The API answered with an HTTP error status [code]. */
class HttpException(val code: Int, message: String? = null) : RuntimeException(message ?: "HTTP $code")
