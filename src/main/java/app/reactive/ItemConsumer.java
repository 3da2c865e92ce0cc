package app.reactive;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * A consumer of the items (or errors) of a stream, whatever their type: each implementation casts
 * what it accepts.
 */
public interface ItemConsumer extends Consumer<Object> {
    @Override
    void accept(Object item);
}
