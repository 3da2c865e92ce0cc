package app.events;

/** Told of each event of its type. */
public interface EventListener<T> {
    void onEvent(T event);
}
