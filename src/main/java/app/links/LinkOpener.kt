package app.links

import app.panel.ProcessDefinitions
import com.talrerel.osmose.android.activities.BaseActivity

/**
 * Opens a link in the app through the activity's link-opening process.
 */
object LinkOpener {
    @JvmStatic
    fun open(activity: BaseActivity, url: String?) {
        activity.getProcess<app.panel.LinkOpener>(ProcessDefinitions.ProcessId.LINK_IN_ACTIVITY).openLink(url)
    }
}
