package androidx.constraintlayout.motion.widget

import android.graphics.Rect
import android.view.View
import com.talrerel.osmose.android.activities.fragments.projects.ProjectDetailsFragment

/**
 * The app's own Runnable (under a shortened name) that a project's details post once a tag view
 * has moved: scrolls the details so that [anchorView] shows.
 */
class a_2(private val sheet: ProjectDetailsFragment.ViewHolder, private val anchorView: View) : Runnable {
    override fun run() {
        if (!sheet.tagsContainer.isAttachedToWindow) return
        anchorView.requestRectangleOnScreen(Rect(0, 0, anchorView.width, anchorView.height), false)
    }
}
