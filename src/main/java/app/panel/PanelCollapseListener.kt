package app.panel

import android.view.ViewGroup
import com.talrerel.osmose.android.util.AnimationType
import helpers.ViewAnimator

/**
 * Run when a panel's content has faded out: the content gets its own height back, and an
 * expanded panel shows it again.
 */
class PanelCollapseListener(private val panel: Panels.Panel) : Runnable {
    override fun run() {
        val content = panel.content()
        content.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        content.requestLayout()
        if (panel.expanded) ViewAnimator.animate(content, AnimationType.ALPHA_IN).start()
    }
}
