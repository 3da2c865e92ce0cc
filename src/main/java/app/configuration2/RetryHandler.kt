/*
 * Decides how a failed operation goes on, and plugs into RxJava as a function that turns a stream
 * of errors into a publisher. apply passes each emitted throwable to a DispatchFunction that is
 * built with this handler. classify is a static rule set that Downloader.RetryTask calls directly.
 * It unwraps the error and silences interruptions and rejected execution. It then lets the
 * configuration normalize the error, maps known fatal types to ERROR, and leaves every other
 * choice to the configuration's error dialog.
 */
package app.configuration2

import app.util.Pair
import com.talrerel.osmose.core.model.exceptions.BadVersionException
import n7.ApiException
import exceptions.AuthException
import network.ServiceException
import n7.SessionException
import n7.ThrowableUtils
import app.settings2.DispatchFunction
import app.configurator3.ConfiguratorApp
import java.io.InterruptedIOException
import java.util.concurrent.RejectedExecutionException
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Flowable

class RetryHandler(val logValue: String, val debug: Boolean) :
    Function<io.reactivex.rxjava3.core.Flowable<Throwable>, org.reactivestreams.Publisher<*>> {
    var attempts: Int = 0
    /**
     * This matches the attempts == 3 check that classify uses to flag the last attempt.
     */
    val maxRetries = 3

    val retryDelayMs = 10_000

    @Suppress("UNCHECKED_CAST")
    override fun apply(throwableFlowable: io.reactivex.rxjava3.core.Flowable<Throwable>): org.reactivestreams.Publisher<*> {
        // delayErrors is false. Both the maximum concurrency and the prefetch use Flowable's
        // default buffer size.
        return throwableFlowable.flatMap(
            DispatchFunction(this) as io.reactivex.rxjava3.functions.Function<Throwable, org.reactivestreams.Publisher<Any>>,
            false,
            Flowable.bufferSize(),
            Flowable.bufferSize()
        )
    }

    enum class ErrorAction {
        DEBUG_LOG_AND_CONTINUE,
        LOG_AND_CONTINUE,
        ERROR,
        RETRY,
        SILENCE
    }

    companion object {

        fun classify(
            error: Throwable,
            isDownloader: Boolean,
            attempts: Int
        ): Pair<ErrorAction, Throwable> {
            val config = ConfiguratorApp.configuration()
            // A negative count also counts as the last attempt. For example, attempts 2 gives
            // false, 3 gives true, 4 gives false and -1 gives true.
            val lastAttempt = attempts < 0 || attempts == 3
            val baseError = ThrowableUtils.unwrap(error)
            // The classes are compared exactly, so subclasses of these exceptions fall through to
            // normalization.
            if (baseError.javaClass == InterruptedIOException::class.java
                || baseError.javaClass == InterruptedException::class.java
                || baseError.javaClass == RejectedExecutionException::class.java
            ) {
                System.err.println("Silenced error will print stacktrace")
                baseError.printStackTrace()
                // The unwrapped error is returned here, not a normalized one, because wrapError is
                // never reached.
                return Pair(ErrorAction.SILENCE, baseError)
            }
            var normalizedError: Throwable = config.wrapError(baseError, isDownloader, lastAttempt)
            // Download callers skip the auth and session checks, so for them those errors reach
            // the configuration's dialog instead.
            if (!isDownloader) {
                if (AuthException.matches(normalizedError)) return Pair(
                    ErrorAction.ERROR,
                    normalizedError
                )
                if (normalizedError.javaClass == SessionException::class.java) return Pair(
                    ErrorAction.ERROR,
                    normalizedError
                )
            }
            if (BadVersionException.isBadVersionError(normalizedError)) return Pair(
                ErrorAction.ERROR,
                normalizedError
            )
            if (ApiException.matches(normalizedError)) return Pair(
                ErrorAction.ERROR,
                normalizedError
            )
            if (normalizedError.javaClass == ServiceException::class.java) return Pair(
                ErrorAction.ERROR,
                normalizedError
            )
            // For errors not matched above, the configuration may pick any action, including
            // RETRY.
            return Pair(
                config.createErrorDialog(normalizedError, isDownloader, lastAttempt),
                normalizedError
            )
        }
    }
}
