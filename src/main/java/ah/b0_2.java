package ah;

import io.reactivex.rxjava3.core.SingleEmitter;

/** A SingleEmitter under its short name. */
public interface b0_2<T> extends SingleEmitter<T> {
}
