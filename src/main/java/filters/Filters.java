package filters;

/** Tests by which objects are kept or left out. */
public final class Filters {

    private Filters() {
    }

    /** Tells whether an object is supported. */
    public interface Predicate {
        boolean isSupported(Object obj);
    }
}
