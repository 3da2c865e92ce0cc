package gh;

import io.reactivex.rxjava3.core.Maybe;

/**
 * A source that can give itself as a Maybe directly, without an adapter. The Maybe's item type is
 * the one the caller expects.
 */
public interface d_2<T> {
   <R> Maybe<R> b();
}
