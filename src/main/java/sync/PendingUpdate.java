package sync;

import n4.c_2;

/**
 * The latest update of a value, kept until it is taken (dirty while it is not), and published to
 * the subscribers when it is set.
 */
public class PendingUpdate<T> extends c_2<T> {

    public T value;
    public boolean dirty;

    public void publish(T update) {
        onNext(update);
    }
}
