/*
 * Each recordDecline adds one to the stored decline count in the preferences, a missing count
 * counting as zero.
 */
package app.rating

import app.configuration3.Preferences
import datalayer.DataLayerManager

/** Counts the declined rating prompts. */
object RatingStats {
    fun recordDecline() {
        val preferences = DataLayerManager.preferences()
        val key = Preferences.Key.RATING_DECLINE_COUNT
        preferences.putInt(key, preferences.getInt(key, 0) + 1)
    }
}
