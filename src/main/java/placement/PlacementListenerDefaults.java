package placement;

/** The default behaviour of a PlacementController.Listener. */
public final class PlacementListenerDefaults {

    /** A listener without its own test may place any object. */
    public static boolean matches(PlacementController.Listener listener, Object o) {
        return true;
    }

    private PlacementListenerDefaults() {
    }
}
