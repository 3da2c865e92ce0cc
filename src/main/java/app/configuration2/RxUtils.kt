/*
 * Adapts callback-based value sources and streams of lists to RxJava Flowables. toFlowable bridges
 * a ValueSource listener through a serialized BehaviorSubject, and FlattenList turns a stream of
 * lists into a stream of their elements.
 */
package app.configuration2

import n4.ValueListener
import n4.ValueSource
import app.settings2.SubscriptionCanceller
import mappers.ListMappers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.core.FlowableTransformer
import io.reactivex.rxjava3.subjects.BehaviorSubject

object RxUtils {

    fun <T : Any> toFlowable(source: ValueSource<T>): Flowable<T> {
        val a = BehaviorSubject.create<T>().toSerialized()
        // The source is subscribed when toFlowable is called, not when the Flowable is subscribed.
        // A late subscriber receives only the latest value the subject holds, followed by later
        // ones.
        val subscription = source.subscribe(object : ValueListener<T> {

            override fun onComplete() {
                a.onComplete()
            }

            override fun onNext(value: T) {
                a.onNext(value)
            }
        })
        val flowable = a.toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER)
        // SubscriptionCanceller, built with the source subscription, runs as the cancel action.
        // Items are observed on the io scheduler.
        return flowable.doOnLifecycle(Functions.emptyConsumer(), Functions.EMPTY_LONG_CONSUMER, SubscriptionCanceller(subscription))
            .observeOn(Schedulers.io())

    }

    class FlattenList<DOWN : Any> : FlowableTransformer<List<DOWN>, DOWN> {
        override fun apply(upstream: Flowable<List<DOWN>>): org.reactivestreams.Publisher<DOWN> {
            // delayErrors is false, and the concurrency and prefetch use the default buffer size.
            // The cast is unchecked.
            return upstream.flatMap(
                ListMappers.FLATTEN, false,
                Flowable.bufferSize(), Flowable.bufferSize()
            ) as org.reactivestreams.Publisher<DOWN>
        }
    }
}
