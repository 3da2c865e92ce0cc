package app.configuration2

import n4.ValueListener
import n4.ValueSource
import app.settings2.SubscriptionCanceller
import mappers.ListMappers
import io.reactivex.rxjava3.schedulers.Schedulers

object RxUtils {

    fun <T : Any> toFlowable(source: ValueSource<T>): ah.f_2<T> {
        val a = ai.a_2<T>(null)
        val subscription = source.subscribe(object : ValueListener<T> {

            override fun onComplete() {
                a.onComplete()
            }

            override fun onNext(value: T) {
                a.onNext(value)
            }
        })
        // BUFFER keeps every value downstream has not yet requested, with no limit.
        val flowable = a.toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER)
        return kh.i_2(flowable, fh.a_2.d, fh.a_2.f, SubscriptionCanceller(subscription))
            .o(Schedulers.io())

    }

    /**
     * Emits each upstream list's elements as separate items.
     */
    class FlattenList<DOWN : Any> : ah.j_2<List<DOWN>, DOWN> {
        override fun a(upstream: ah.f_2<List<DOWN>>): org.reactivestreams.Publisher<DOWN> {
            return upstream.i(
                ListMappers.FLATTEN, false,
                ah.f_2.c, ah.f_2.c
            ) as org.reactivestreams.Publisher<DOWN>
        }
    }
}
