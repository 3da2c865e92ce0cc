package wh;

import io.reactivex.rxjava3.operators.ScalarSupplier;

/** A source whose single value is known without subscribing (RxJava's ScalarSupplier). */
public interface e_2<T> extends ScalarSupplier<T> {
}
