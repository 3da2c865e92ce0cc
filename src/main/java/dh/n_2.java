package dh;

import io.reactivex.rxjava3.functions.Function;

/** RxJava's Function under a short name. */
public interface n_2<T, R> extends Function<T, R> {
}
