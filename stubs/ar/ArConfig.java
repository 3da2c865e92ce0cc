/*
 * Stand-in for the device's AR configuration (no AR hardware here): the kinds of tracking engine
 * the app can be bound to.
 */
package ar;

public final class ArConfig {

    private ArConfig() {}

    public enum EngineType {
        /** Tracking reached through the native bridge. */
        BRIDGE_ENGINE,
        /** The platform's own tracking engine. */
        ARKIT_ENGINE
    }
}
