package errors

/** Receives the errors a background part can't hand to a screen. */
interface ErrorListener {
    fun onError(error: ServiceError.Report)
}
