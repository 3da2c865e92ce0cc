package n7

/** The API answered a call with an error of its own (not a transport failure). */
open class ApiException(message: String? = null, cause: Throwable? = null) :
    RuntimeException(message, cause) {

    companion object {

        @JvmStatic
        fun matches(error: Throwable): Boolean = error is ApiException
    }
}
