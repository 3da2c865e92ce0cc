package reactive;

import n4.c_2;

/**
 * A source that keeps its latest value: value and hasValue are set by the owner, and emit hands
 * the value to every subscriber.
 */
public class ValueSubject<T> extends c_2<T> {

    public T value;
    public boolean hasValue;

    public ValueSubject(T initial) {
        this.value = initial;
        this.hasValue = initial != null;
    }

    public void emit(T next) {
        onNext(next);
    }
}
