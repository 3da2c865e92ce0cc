package constraints;

/** An edit a furniture part allows the user (its edit handles). */
public enum Constraint {
    MOVE,
    ROTATE,
    UP
}
