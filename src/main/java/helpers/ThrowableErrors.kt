package helpers

import android.content.Context
import com.talrerel.osmose.android.stresslessconsumers.R
import errors.Result
import exceptions.AuthException
import exceptions.NoNetworkException
import java.net.ConnectException
import java.net.UnknownHostException

/** Turns a failure into the error shown on screen (a server that can't be reached is said so, also through a retry's cause). */
object ThrowableErrors {
    @JvmStatic
    fun from(throwable: Throwable, context: Context): Result.ErrorCode {
        val result = Result.of(throwable)
        result.setMessage(
            when {
                AuthException.isAuthError(throwable) -> context.getString(R.string.sentence_fail_login)
                throwable is NoNetworkException -> throwable.message ?: context.getString(R.string.sentence_no_network)
                generateSequence(throwable) { it.cause }.any { it is ConnectException || it is UnknownHostException } ->
                    context.getString(R.string.sentence_server_unreachable)
                else -> throwable.localizedMessage
            },
        )
        return result.error
    }
}
