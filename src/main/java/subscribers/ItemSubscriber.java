package subscribers;

import org.reactivestreams.Subscriber;

/** The downstream of a backpressured drain: a Reactive Streams subscriber. */
public interface ItemSubscriber<T> extends Subscriber<T> {
}
