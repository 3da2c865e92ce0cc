package collections;

import java.util.Collection;

/** Sizes of iterables, for presizing the lists built from them. */
public final class IterableSizes {
    private IterableSizes() {}

    /** The size of a collection; any other iterable gives {@code defaultSize}. */
    public static int sizeOrDefault(final Iterable<?> iterable, final int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }
}
