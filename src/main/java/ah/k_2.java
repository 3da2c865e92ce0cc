package ah;

import io.reactivex.rxjava3.core.Maybe;

/** A Maybe under its short name. */
public abstract class k_2<T> extends Maybe<T> {
}
