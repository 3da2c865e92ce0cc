package validation;

import components.Entity;

/** Checks on scene entities. */
public final class Checks {

    private Checks() {
    }

    /** An entity is valid when there is one to hold components. */
    public static boolean isValid(Entity entity) {
        return entity != null;
    }
}
