package collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Copies of lists that later changes to the source don't reach. */
public final class ListCopies {
    private ListCopies() {}

    public static <T> List<T> copy(final List<? extends T> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
