package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager
import preferences.AppPreferences
import usersettings.UserSettings

/** The version layer of the data-layer registry. */
class ConfigDao(manager: DataLayerManager) : DataLayer(manager) {
    /** The connected user's setting [key] (stored under its name), null when not set. */
    fun get(key: UserSettings.Key): String? = AppPreferences.preferences.getString(key.name, null)
}
