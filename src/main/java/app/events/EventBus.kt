package app.events

/**
 * The app's own events, sent on the analytics channel: the categories opened from a home
 * shortcut.
 */
object EventBus {

    class ShortcutTracker {
        /** A home shortcut opened the category [categoryId]. */
        fun trackShortcut(categoryId: Long) =
            analytics.EventBus.instance.send("shortcut_category", categoryId.toString())
    }

    val shortcutTracker: Lazy<ShortcutTracker> = lazy { ShortcutTracker() }
}
