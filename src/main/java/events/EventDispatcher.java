/*
 * Keeps an ordered, thread-safe list of callbacks and hands each dispatched event to them in list
 * order. add, addCallback, subscribe and addSubscriber append to the same list; unsubscribe
 * removes from it; post just dispatches.
 */
package events;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hands each dispatched event to every registered callback, in registration order.
 */
public class EventDispatcher<T> {

    /**
     * Dispatch iterates a snapshot of this copy-on-write list, so callbacks added or removed
     * during a dispatch count only from the next one. A callback added twice is called twice.
     */
    public final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();

    public static <T> EventDispatcher<T> create() {
        return new EventDispatcher<>();
    }

    public void add(Callback callback) {
        addCallback(callback);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void subscribe(Callback callback) {
        addCallback(callback);
    }

    /** Subscribes a plain function of the event. */
    public void subscribe(Consumer<T> consumer) {
        // The wrapper is never returned, so a consumer subscribed here can't be unsubscribed.
        addCallback(new Callback<T>() {
            @Override
            public void handle(T event) {
                consumer.accept(event);
            }
        });
    }

    public void unsubscribe(Callback callback) {
        removeCallback(callback);
    }

    public void dispatch(T event) {
        for (Callback callback : callbacks) callback.onEvent(event);
    }

    public void post(T event) {
        dispatch(event);
    }

    public void addSubscriber(Callback callback) {
        addCallback(callback);
    }
}
