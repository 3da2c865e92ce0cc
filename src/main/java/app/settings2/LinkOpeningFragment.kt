/*
 * Opens links in LinkActivity once per arming. openLink disarms itself before starting the
 * activity, and onResume or enableLinkOpening arm it again, so further calls before that launch
 * nothing.
 */
package app.settings2

import android.content.Intent
import android.net.Uri
import app.panel.LinkOpener
import app.panel.ProcessDefinitions.ProcessId
import com.talrerel.osmose.android.activities.LinkActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment

class LinkOpeningFragment(
    processId: ProcessId
) : ConfiguratorAccess(processId), LinkOpener {

    private val linkOpenState: LinkOpener.LinkOpenState = LinkOpener.LinkOpenState()

    override fun enableLinkOpening() {
        linkOpenState.enabled = true
    }

    override fun init() {
        setMode(BaseFragment.DisplayMode.NORMAL)
        setInitialized(true)
    }

    override fun onResume() {
        linkOpenState.enabled = true
    }

    override fun openLink(uri: String?) {
        // A null or empty uri does nothing and leaves the link opener armed.
        if (linkOpenState.enabled && uri != null && uri.isNotEmpty()) {
            linkOpenState.enabled = false
            val activity = activity!!
            LinkActivity.setLaunchFlag(false)
            // The intent flags the opening as internal through the LinkInternalOpeningKey extra
            // and carries the parsed uri as its data.
            activity.startActivity(
                Intent(activity, LinkActivity::class.java).apply {
                    putExtra("LinkInternalOpeningKey", true)
                    data = Uri.parse(uri)
                }
            )
        }
    }
}
