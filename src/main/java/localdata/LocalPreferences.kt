package localdata

import repositories.PreferenceRepository

/** The preferences kept on the device. */
class LocalPreferences : PreferenceRepository
