package repositories

/** Where the preferences are stored. */
interface PreferenceRepository
