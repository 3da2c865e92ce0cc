package exceptions

/** The device lacks the free space the files to download need. */
class NotEnoughSpaceException(message: String?) : RuntimeException(message)
