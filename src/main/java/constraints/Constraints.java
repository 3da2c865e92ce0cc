package constraints;

import java.util.EnumSet;

/** The edits a furniture part allows. */
public class Constraints {

    public final EnumSet<Constraint> values = EnumSet.noneOf(Constraint.class);

    public boolean has(Constraint constraint) {
        return values.contains(constraint);
    }
}
