package gh;

import ah.k_2;

/**
 * A source that can give itself as a Maybe directly, without an adapter. The Maybe's item type is
 * the one the caller expects.
 */
public interface d_2<T> {
   <R> k_2<R> b();
}
