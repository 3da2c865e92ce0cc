package mappers

import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher
import io.reactivex.rxjava3.core.Flowable

/** Steps over lists. */
object ListMappers {
    /** A list as the flowable of its elements. */
    @JvmField
    val FLATTEN = Function<List<Any>, Publisher<Any>> { Flowable.fromIterable(it) }
}
