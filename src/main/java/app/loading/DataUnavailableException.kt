package app.loading

/** Data that a part of the app needs (such as the AR tracking data) is not on the device. */
class DataUnavailableException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
