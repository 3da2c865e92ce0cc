package app.logging

import errors.Result

/** Where the configurator's errors go once wrapped in a [Result]. */
interface LogController {
    fun log(error: Result.ErrorCode)
}
