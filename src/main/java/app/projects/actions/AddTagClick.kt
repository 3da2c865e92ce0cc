package app.projects.actions

import android.view.View
import app.tasks.TaskRunnable
import com.talrerel.osmose.android.activities.fragments.projects.ProjectDetailsFragment
import com.talrerel.osmose.android.util.views.TagViews

/** The add button of a project's tag input: adds the typed keyword as a custom tag (TaskRunnable kind 2). */
class AddTagClick(
    private val input: TagViews.TagInputHolder,
    private val fragment: ProjectDetailsFragment,
    private val viewHolder: ProjectDetailsFragment.ViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        TaskRunnable(input, fragment, view, viewHolder).run()
    }
}
