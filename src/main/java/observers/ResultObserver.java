package observers;

import io.reactivex.rxjava3.core.Observer;

/** The downstream of an unbounded drain: an RxJava observer. */
public interface ResultObserver<T> extends Observer<T> {
}
