package diagnostics;

/** Process-wide debug switches; enabled turns on the diagnostic printouts of the geometry helpers. */
public final class DebugSettings {
    private static final DebugSettings INSTANCE = new DebugSettings();

    public volatile boolean enabled;

    public static DebugSettings getInstance() {
        return INSTANCE;
    }
}
