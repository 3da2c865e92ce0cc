/*
 * Stand-in for the device's AR session (camera tracking hardware that this machine lacks). Only
 * the tracking states the engine reads; no session here ever reaches TRACKING.
 */
package ar;

public final class ArSession {

    private ArSession() {}

    /** The states an AR session reports, from looking for a surface to tracking it. */
    public enum TrackingState {
        SEARCHING,
        INITIALIZING,
        TRACKING
    }
}
