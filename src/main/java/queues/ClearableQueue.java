package queues;

import io.reactivex.rxjava3.operators.SimpleQueue;

/** A drain's queue, which the drain clears when it is cancelled. */
public interface ClearableQueue<T> extends SimpleQueue<T> {
}
