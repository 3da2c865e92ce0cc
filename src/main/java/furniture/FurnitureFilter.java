package furniture;

import java.util.function.Predicate;

/** Tests on scene objects, for searching the scene's furniture. */
public final class FurnitureFilter {

    /** A test on one object, usable wherever a Predicate is taken. */
    public interface Matcher extends Predicate<Object> {
        boolean matches(Object o);

        @Override
        default boolean test(Object o) {
            return matches(o);
        }
    }

    private FurnitureFilter() {
    }
}
