package containers;

import collections.Array2;

/** Two arrays kept together, each made with the same capacity. */
public class ArrayPair {

    public final Array2<?> first;
    public final Array2<?> second;

    public ArrayPair(int capacity) {
        first = new Array2<>(capacity);
        second = new Array2<>(capacity);
    }
}
