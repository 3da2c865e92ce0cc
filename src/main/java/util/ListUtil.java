package util;

import java.util.ArrayList;
import java.util.List;

/** List helpers. */
public final class ListUtil {

    private ListUtil() {
    }

    /** A copy of the list from the index to its end. */
    public static <T> List<T> sublistFrom(List<T> list, int from) {
        return new ArrayList<>(list.subList(from, list.size()));
    }
}
