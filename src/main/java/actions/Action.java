package actions;

/** What the user may do with an object of the scene. */
public enum Action {
    DELETE,
    ROTATE
}
