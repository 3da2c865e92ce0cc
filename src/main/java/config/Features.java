package config;

/** The engine's optional features, one bit each; bit 2 builds the floor grid. */
public final class Features {
    public static int flags;

    private Features() {
    }
}
