/*
 * Blocks on each future in turn and returns true once all have completed. On the first failure it
 * cancels every future and classifies the error. A silenced error yields false; otherwise the
 * exception is rethrown, wrapped in WrappedException when failFast is set and the error is not
 * recoverable.
 */
package app.configuration2

import io.reactivex.rxjava3.functions.Function
import n7.RecoverableErrors
import n7.WrappedException
import app.configuration2.RetryHandler.ErrorAction
import java.util.concurrent.Future

class FutureListAwaiter(private val failFast: Boolean) :
        Function<Any, Any> {


    override fun apply(futureList: Any): Any {
        futureList as List<Future<*>>
        try {
            futureList.forEach { it.get() }
            return true
        } catch (ex: Exception) {
            futureList.forEach { it.cancel(true) }
            val errorResponse =
                    RetryHandler.classify(ex, true, -1)
            val exception = errorResponse.second as Exception
            if (errorResponse.first === ErrorAction.SILENCE) {
                return false
            } else if (failFast && !RecoverableErrors.instance.isRecoverable(
                            exception)) {
                throw WrappedException(
                        exception)
            } else {
                throw exception
            }
        }
    }


}
