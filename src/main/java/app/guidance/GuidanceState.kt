package app.guidance

/** The configurator's guidance: the section it shows. */
interface GuidanceState {
    /** A section of the guidance. */
    interface Section

    /** The section the guidance stream picked, handed on to the view-mode controller. */
    interface Selection : Section

    /** What the AR tracking reports: starting, looking for the floor, or tracking it. */
    enum class ArEvent { INITIALIZING, SEARCHING, TRACKING }

    /** Whether the device is held at an angle that lets the AR tracking work. */
    enum class GuidanceOrientation { ORIENTATION_ENOUGH, ORIENTATION_NOT_ENOUGH }

    /** Whether the device is far enough from the scanned surface. */
    enum class GuidanceDistance { DISTANCE_ENOUGH, DISTANCE_NOT_ENOUGH }
}
