package app.analytics

import android.util.Log
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.HomePageShortcut

/**
 * The app's usage analytics: pages shown, shortcuts followed, user actions, 3D screens and parts
 * applied. No analytics service is bound to this build, so each event is written to the log.
 */
object Analytics {

    @JvmField
    val tracker = ShortcutTracker()

    @JvmField
    val partEvents = PartEvents()

    private val events = Events()

    private val screens = Screens()

    @JvmStatic
    fun events(): Events = events

    @JvmStatic
    fun screens(): Screens = screens

    @JvmStatic
    fun logPage(page: Page) = record("page", page.name)

    enum class Page {
        SPLASHSCREEN
    }

    class ShortcutTracker {

        fun trackShortcut(shortcut: HomePageShortcut) =
            record("shortcut", "${shortcut.type()} ${shortcut.targetId()}")
    }

    class Events {

        fun log(action: AnalyticsEvents.Action) = record("action", action.name)

        fun onFurnitureAction(action: AnalyticsEvents.Action, furniture: Furniture) =
            record("action", "${action.name} furniture ${furniture.reference()}")
    }

    /** The 3D screen, in its mode, with the project it shows. */
    class Screens {

        fun onScreenPaused(mode: Mode3d, project: Project) =
            record("screen_paused", "${mode.name} project ${project.id()}")

        fun onScreenResumed(mode: Mode3d, project: Project) =
            record("screen_resumed", "${mode.name} project ${project.id()}")
    }

    class PartEvents {

        fun logApplied(item: PartChooserItem, furniture: Furniture?) =
            record("part_applied", "${item.type()} ${item.text()} on ${furniture?.reference()}")
    }
}

private fun record(event: String, detail: String) {
    Log.i("Analytics", "$event: $detail")
}
