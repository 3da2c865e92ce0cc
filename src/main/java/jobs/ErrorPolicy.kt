package jobs

import exceptions.ExceptionUnwrapper
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import java.util.concurrent.RejectedExecutionException

/** What a failed background step leads to. */
object ErrorPolicy {
    enum class Action {
        /** The work was stopped on purpose (interrupted, cancelled): nothing is reported. */
        SILENCE,

        /** A failure to report. */
        ERROR,
    }

    /**
     * The action for [error] and the failure it stands for. [isDownloader] and [attempts] (-1: no
     * retry count) don't change it here: the caller runs its own retries.
     */
    @JvmStatic
    fun resolve(error: Throwable, isDownloader: Boolean, attempts: Int): Pair<Action, Throwable> {
        val cause = ExceptionUnwrapper.unwrap(error)
        val stopped = cause is InterruptedIOException || cause is InterruptedException ||
                cause is RejectedExecutionException || cause is CancellationException
        return Pair(if (stopped) Action.SILENCE else Action.ERROR, cause)
    }
}
