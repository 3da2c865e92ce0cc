/*
 * Reads the version table's row with _id 1 and maps it to a Version. version() returns null when
 * the query finds no row, while requireVersion() throws IllegalStateException in that case.
 * Columns are read by position, so the order of COLUMNS must match the indices 0 to 21 used in
 * version().
 */
package database

import app.database.DatabaseService
import com.talrerel.osmose.core.model.objects.server.Version

/** The version table's single row (_id 1): the server's settings for the app. */
class VersionDao(val database: DatabaseService) {

    /** The stored settings; null while no version row has been stored. */
    fun version(): Version? =
        database.rawQuery("SELECT $COLUMNS FROM version WHERE _id = 1", null).use { cursor ->
            if (!cursor.moveToNext()) return null
            // Columns 0 to 2 (display_projects, display_secondary_button, enable_i3db_version) go
            // to the constructor in that order. The rest are set on the new object afterwards.
            Version(cursor.getBoolean(0), cursor.getBoolean(1), cursor.getBoolean(2)).apply {
                // Indices 3 to 5 are the URL columns, read as nullable strings, so a NULL URL
                // stays null rather than becoming empty.
                displayedMarkerUrl = cursor.getStringOrNull(3)
                markerUrl = cursor.getStringOrNull(4)
                videoUrl = cursor.getStringOrNull(5)
                displayAdvancedSettings = cursor.getBoolean(6)
                displayCart = cursor.getBoolean(7)
                displayMainCategories = cursor.getBoolean(8)
                displayPoic = cursor.getBoolean(9)
                displayPoii = cursor.getBoolean(10)
                displayPrimaryButton = cursor.getBoolean(11)
                displayWebLinkIn3d = cursor.getBoolean(12)
                displayWip = cursor.getBoolean(13)
                enableArOnRoom = cursor.getBoolean(14)
                enableDefaultShadeCategory = cursor.getBoolean(15)
                enableInteractiveMenu = cursor.getBoolean(16)
                enableMultimeuble = cursor.getBoolean(17)
                enableMultimeubleWithoutRoom = cursor.getBoolean(18)
                enablePoiHiding = cursor.getBoolean(19)
                enableProApp = cursor.getBoolean(20)
                enableUserCaptures = cursor.getBoolean(21)
            }
        }

    /** The stored settings, which a download must have written first. */
    fun requireVersion(): Version = checkNotNull(version()) { "No version stored" }

    private companion object {
        /**
         * Each name's position is the index version() reads it from. Adding a column means
         * appending it here and reading the next index, for example a 23rd column at index 22.
         * Inserting a column in the middle would shift every later read.
         */
        const val COLUMNS = "display_projects, display_secondary_button, enable_i3db_version, " +
            "displayed_marker_url, marker_url, video_url, display_advanced_settings, display_cart, " +
            "display_main_categories, display_poic, display_poii, display_primary_button, " +
            "display_web_link_in_3d, display_wip, enable_ar_on_room, enable_default_shade_category, " +
            "enable_interactive_menu, enable_multimeuble, enable_multimeuble_without_room, " +
            "enable_poi_hiding, enable_pro_app, enable_user_captures"
    }
}
