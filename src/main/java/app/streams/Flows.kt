package app.streams

import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The values of an Rx stream as a Flow: collecting subscribes, an Rx error or completion ends the
 * flow, and cancelling the collector disposes the subscription.
 */
fun <T : Any> Observable<T>.asFlow(): Flow<T> = callbackFlow {
    val subscription = subscribe({ trySend(it) }, { close(it) }, { close() })
    awaitClose { subscription.dispose() }
}
