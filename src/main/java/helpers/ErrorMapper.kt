package helpers

import android.content.Context
import errors.ServiceError
import exceptions.ExceptionUnwrapper

/** Turns a download failure into the report of the service's error. */
object ErrorMapper {
    @JvmStatic
    fun fromThrowable(throwable: Throwable, context: Context): ServiceError.Report {
        val cause = ExceptionUnwrapper.unwrap(throwable)
        return ServiceError.Report(cause, ThrowableErrors.from(cause, context).message)
    }
}
