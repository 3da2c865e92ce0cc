package app.catalog.search

import com.talrerel.osmose.core.model.objects.server.Version
import database.DatabaseManager
import datalayer.DataLayer
import datalayer.DataLayerManager
import preferences.AppPreferences
import usersettings.UserSettings

/** The version layer of the data-layer registry. */
class ConfigDao(manager: DataLayerManager) : DataLayer(manager) {
    /** The connected user's setting [key] (stored under its name), null when not set. */
    fun get(key: UserSettings.Key): String? = AppPreferences.preferences.getString(key.name, null)

    /** The server's settings for the app (the version row), which a download must have written first. */
    val settings: Version
        get() = DatabaseManager.versions().requireVersion()

    /** Whether the home opens the main categories (the version row's display_main_categories). */
    val isMainCategoriesEnabled: Boolean
        get() = setting("display_main_categories")

    /** Whether the server lets the user keep projects (the version row's display_projects). */
    fun saveProjects(): Boolean = setting("display_projects")

    /** Whether the server shows the furniture's web link in the 3D screens (the version row's display_web_link_in_3d). */
    fun displayWebLink(): Boolean = setting("display_web_link_in_3d")

    /** Whether the server lets the user keep photo captures (the version row's enable_user_captures). */
    fun saveUserCaptures(): Boolean = setting("enable_user_captures")

    /** A boolean column of the version row; false while no version has been downloaded. */
    private fun setting(column: String): Boolean =
        manager.store.sql().query("SELECT $column FROM version WHERE _id = ?", listOf(1L)).use { cursor ->
            cursor.moveToNext() && cursor.getBoolean(0)
        }
}
