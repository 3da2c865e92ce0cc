package collections;

import functional.Filtering;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The app's growable ordered array. It is a {@link java.util.List}, and like libGDX's Array it
 * exposes its backing array and count as the public fields items and size, for loops that avoid
 * an iterator. Only items[0] to items[size - 1] are meaningful.
 */
public class Array2<T> extends AbstractList<T> implements RandomAccess {
    public Object[] items;
    public int size;

    public Array2() {
        this(16);
    }

    public Array2(int capacity) {
        items = new Object[Math.max(capacity, 1)];
    }

    /** A copy of items, in their order. */
    public Array2(Collection<? extends T> items) {
        this.items = items.toArray(new Object[Math.max(items.size(), 1)]);
        this.size = items.size();
    }

    /** An array holding the one item. */
    public Array2(T item) {
        this(16);
        add(item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get(int index) {
        if (index >= size) throw new IndexOutOfBoundsException("index " + index + " >= size " + size);
        return (T) items[index];
    }

    @Override
    public T set(int index, T value) {
        final T previous = get(index);
        items[index] = value;
        return previous;
    }

    @Override
    public void add(int index, T value) {
        if (index > size) throw new IndexOutOfBoundsException("index " + index + " > size " + size);
        if (size == items.length) items = Arrays.copyOf(items, Math.max(8, size * 7 / 4));
        System.arraycopy(items, index, items, index + 1, size - index);
        items[index] = value;
        size++;
        modCount++;
    }

    @Override
    public T remove(int index) {
        final T removed = get(index);
        System.arraycopy(items, index + 1, items, index, size - index - 1);
        items[--size] = null;
        modCount++;
        return removed;
    }

    @Override
    public void clear() {
        Arrays.fill(items, 0, size, null);
        size = 0;
        modCount++;
    }

    @Override
    public int size() {
        return size;
    }

    /** A new array of the items that pass filter, in their order. */
    public Array2<T> filter(Filtering.Filter filter) {
        final Array2<T> result = new Array2<>(size);
        for (int i = 0; i < size; i++) {
            if (filter.test(items[i])) result.add(get(i));
        }
        return result;
    }

    /** A new array of the items that meet condition, in their order. */
    public Array2<T> filter(Filtering.Condition condition) {
        final Array2<T> result = new Array2<>(size);
        for (int i = 0; i < size; i++) {
            if (condition.isSelectable(items[i])) result.add(get(i));
        }
        return result;
    }

    /** A new array of the non-null results of mapper on each item, in their order. */
    public <R> Array2<R> filter(Function<? super T, ? extends R> mapper) {
        final Array2<R> result = new Array2<>(size);
        for (int i = 0; i < size; i++) {
            final R value = mapper.apply(get(i));
            if (value != null) result.add(value);
        }
        return result;
    }

    /** The first item that matches, or null. */
    public T first(Predicate<? super T> predicate) {
        for (int i = 0; i < size; i++) {
            if (predicate.test(get(i))) return get(i);
        }
        return null;
    }

    /** True when every item matches (so for an empty array). */
    public boolean all(Predicate<? super T> predicate) {
        for (int i = 0; i < size; i++) {
            if (!predicate.test(get(i))) return false;
        }
        return true;
    }

    /** A new array of the results of mapper on each item, nulls included, in their order. */
    public <R> Array2<R> map(Function<? super T, ? extends R> mapper) {
        final Array2<R> result = new Array2<>(size);
        for (int i = 0; i < size; i++) {
            result.add(mapper.apply(get(i)));
        }
        return result;
    }
}
