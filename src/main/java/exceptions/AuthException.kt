package exceptions

/**
 * The server refused the user's credentials or session. The data cached for that session can no
 * longer be trusted, so a download that fails with it starts again from nothing.
 */
class AuthException(message: String? = null, cause: Throwable? = null) :
    RuntimeException(message, cause) {

    companion object {

        /** Whether [error] itself is an authentication failure. */
        @JvmStatic
        fun matches(error: Throwable): Boolean = error is AuthException

        /** Whether [error] or one of its causes is an authentication failure. */
        @JvmStatic
        fun isAuthError(error: Throwable): Boolean {
            var current: Throwable? = error
            while (current != null) {
                if (current is AuthException) return true
                current = if (current.cause === current) null else current.cause
            }
            return false
        }

        /** Whether the cached data must be deleted after [error]: any authentication failure. */
        @JvmStatic
        fun requiresReset(error: Throwable): Boolean = isAuthError(error)
    }
}
