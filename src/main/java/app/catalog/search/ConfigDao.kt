package app.catalog.search

import datalayer.DataLayer
import datalayer.DataLayerManager
import preferences.AppPreferences
import usersettings.UserSettings

/** The version layer of the data-layer registry. */
class ConfigDao(manager: DataLayerManager) : DataLayer(manager) {
    /** The connected user's setting [key] (stored under its name), null when not set. */
    fun get(key: UserSettings.Key): String? = AppPreferences.preferences.getString(key.name, null)

    /** Whether the server lets the user keep projects (the version row's display_projects). */
    fun saveProjects(): Boolean = setting("display_projects")

    /** Whether the server lets the user keep photo captures (the version row's enable_user_captures). */
    fun saveUserCaptures(): Boolean = setting("enable_user_captures")

    /** A boolean column of the version row; false while no version has been downloaded. */
    private fun setting(column: String): Boolean =
        manager.store.sql().query("SELECT $column FROM version WHERE _id = ?", listOf(1L)).use { cursor ->
            cursor.moveToNext() && cursor.getBoolean(0)
        }
}
