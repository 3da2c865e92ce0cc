package app.api

/** Keeps the sizes above zero: the files that have something to download. */
object PositiveSize : (Long) -> Boolean {
    override fun invoke(size: Long): Boolean = size > 0L
}
