package app.bookmarks

import io.reactivex.rxjava3.core.Completable
import preferences.AppPreferences

/**
 * The furnitures the user bookmarked, by id, kept in the app's preferences (key BOOKMARKS) so that
 * they survive restarts. Changes are written off the caller's thread when the returned
 * Completable runs.
 */
class BookmarksRepository {
    private val lock = Any()

    /** The ids bookmarked now. */
    fun ids(): Set<Long> = synchronized(lock) {
        AppPreferences.preferences.getStringSet(KEY, emptySet())!!.mapNotNull { it.toLongOrNull() }.toSet()
    }

    fun contains(id: Long): Boolean = ids().contains(id)

    /** Bookmarks the furnitures [ids]. */
    fun add(ids: List<Long>): Completable = Completable.fromAction { synchronized(lock) { store(ids(), ids, true) } }

    /** Removes the bookmarks of the furnitures [ids]. */
    fun remove(ids: List<Long>): Completable = Completable.fromAction { synchronized(lock) { store(ids(), ids, false) } }

    private fun store(current: Set<Long>, ids: List<Long>, add: Boolean) = synchronized(lock) {
        val updated = if (add) current + ids else current - ids.toSet()
        AppPreferences.preferences.edit().putStringSet(KEY, updated.map { it.toString() }.toSet()).apply()
    }

    private companion object {
        const val KEY = "BOOKMARKS"
    }
}
