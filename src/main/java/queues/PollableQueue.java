package queues;

import io.reactivex.rxjava3.operators.SimplePlainQueue;

/** A drain's queue whose poll throws nothing. */
public interface PollableQueue<T> extends SimplePlainQueue<T>, ClearableQueue<T> {
}
