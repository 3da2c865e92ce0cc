package ah;

import io.reactivex.rxjava3.core.FlowableEmitter;

/** A FlowableEmitter under its short name. */
public interface g_2<T> extends FlowableEmitter<T> {
}
