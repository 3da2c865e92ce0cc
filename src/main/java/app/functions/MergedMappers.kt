package app.functions

import io.reactivex.rxjava3.functions.Function

/** Mappers that bring the counts of several removal streams to one type before they are merged. */
object MergedMappers {
    /** The number of rows a deletion removed, as the Long the removal streams count in. */
    @JvmField
    val DELETED_COUNT: Function<Int, Long> = Function { it.toLong() }
}
