package k9

/** The points in the app's work whose time is measured. */
enum class TimingEvent {
    /** A load from the local database begins. */
    DB_LOAD_START,

    /** A load from the local database ends. */
    DB_LOAD_END
}
