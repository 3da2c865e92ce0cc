package observable;

import n4.c_2;

/**
 * Holds the latest value of a state (valid once one is set) and hands each new value to its
 * subscribers.
 */
public class Holder<T> extends c_2<T> {

    public T value;
    public boolean valid;

    public void emit(T next) {
        onNext(next);
    }
}
