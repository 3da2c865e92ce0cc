/*
 * Posts work built from the sheet and anchor view to the tag container with View.post, so it runs
 * later on the UI thread rather than inside this call.
 */
package app.projects.actions

import android.view.View
import com.talrerel.osmose.android.activities.fragments.projects.ProjectDetailsFragment

class TransitionPost(val sheet: ProjectDetailsFragment.ViewHolder,
                     val anchorView: View
) : () -> Unit {
    override fun invoke() {
        sheet.tagsContainer.post(androidx.constraintlayout.motion.widget.a_2(sheet, anchorView))
    }
}
