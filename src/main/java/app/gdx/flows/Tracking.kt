package app.gdx.flows

/** The AR camera's tracking of the room, as the configurator session follows it. */
interface Tracking {
    /** Whether the camera is still looking for the room or tracks it. */
    enum class GuidanceState {
        SEARCHING,
        TRACKING,
    }
}
