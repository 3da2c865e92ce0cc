package n4;

import java.util.concurrent.CopyOnWriteArrayList;

/** A source that hands each value it is given to every listener subscribed at that time. */
public class c_2<T> implements ValueSource<T>, e_2<T> {

    private final CopyOnWriteArrayList<ValueListener<T>> listeners = new CopyOnWriteArrayList<>();

    @Override
    public b_2 subscribe(final ValueListener<T> listener) {
        listeners.add(listener);
        return new b_2() {
            @Override
            public void dispose() {
                listeners.remove(listener);
            }
        };
    }

    @Override
    public void onNext(T value) {
        for (ValueListener<T> listener : listeners) {
            listener.onNext(value);
        }
    }
}
