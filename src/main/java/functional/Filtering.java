package functional;

/**
 * Tests on single objects, by which collections are filtered.
 */
public interface Filtering {

    /** Keeps the objects for which test is true. */
    interface Filter {
        boolean test(Object object);
    }

    /** Keeps the objects that are selectable. */
    interface Condition {
        boolean isSelectable(Object object);
    }
}
