package helpers

import android.content.Context
import com.talrerel.osmose.android.stresslessconsumers.R
import errors.Result
import exceptions.AuthException
import exceptions.NoNetworkException

/** Turns a failure into the error shown on screen. */
object ThrowableErrors {
    @JvmStatic
    fun from(throwable: Throwable, context: Context): Result.ErrorCode {
        val result = Result.of(throwable)
        result.setMessage(
            when {
                AuthException.isAuthError(throwable) -> context.getString(R.string.sentence_fail_login)
                throwable is NoNetworkException -> throwable.message ?: context.getString(R.string.sentence_no_network)
                else -> throwable.localizedMessage
            },
        )
        return result.error
    }
}
