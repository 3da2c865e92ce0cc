package functional;

/**
 * Conversions of single objects.
 */
public interface Mapping {

    /** Maps an object to another, invoked through apply. */
    interface Mapper {
        Object apply(Object object);
    }
}
