package dh;

import io.reactivex.rxjava3.functions.Consumer;

/** RxJava's Consumer under a short name. */
public interface f_2<T> extends Consumer<T> {
}
