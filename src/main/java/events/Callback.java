package events;

/**
 * Receives the events of an {@link EventDispatcher}, which calls onEvent. An implementation
 * overrides one of the three methods: {@code onEvent} or {@code accept} for any event, or
 * {@code handle} for events of its own type; the others hand on to it.
 */
public interface Callback<T> {

    default void onEvent(Object event) {
        accept(event);
    }

    @SuppressWarnings("unchecked")
    default void accept(Object event) {
        handle((T) event);
    }

    default void handle(T event) {
        onEvent(event);
    }
}
