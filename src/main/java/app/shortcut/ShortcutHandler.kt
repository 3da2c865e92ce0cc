package app.shortcut

import com.talrerel.osmose.core.model.objects.server.HomePageShortcut

/** Opens what a home shortcut points at. */
fun interface ShortcutHandler {
    fun openShortcut(shortcut: HomePageShortcut)
}
