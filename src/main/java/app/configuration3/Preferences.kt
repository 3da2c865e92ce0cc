/*
 * Keeps Int and Long counters and dates in the app's shared preferences, each under its Key's
 * name, with writes saved in the background through apply.
 */
package app.configuration3

import datalayer.DataLayer
import datalayer.DataLayerManager
import preferences.AppPreferences

/** The preferences layer of the data-layer registry: counters and dates kept on the device. */
class Preferences(manager: DataLayerManager) : DataLayer(manager) {
    fun getInt(key: Key, defaultValue: Int): Int = AppPreferences.preferences.getInt(key.name, defaultValue)

    fun putInt(key: Key, value: Int) {
        AppPreferences.preferences.edit().putInt(key.name, value).apply()
    }

    fun getLong(key: Key, defaultValue: Long): Long = AppPreferences.preferences.getLong(key.name, defaultValue)

    fun putLong(key: Key, value: Long) {
        AppPreferences.preferences.edit().putLong(key.name, value).apply()
    }

    /**
     * A value is stored under its constant's name, so renaming a constant leaves earlier saved
     * values unread.
     */
    enum class Key {
        STORE_FEEDBACK_DECLINE_COUNT,
        RATING_DECLINE_COUNT,
        RATING_NEXT_PROMPT,
        RATING_STATE,
    }
}
