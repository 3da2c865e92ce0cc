package listeners

import android.view.View
import com.talrerel.osmose.android.activities.fragments.projects.ProjectDetailsFragment
import com.talrerel.osmose.android.util.AnimationType
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import helpers.ViewAnimator

/**
 * The delete button of a tag in a project's details: the project drops the tag, and its view
 * collapses, then leaves the tag list.
 */
class DeleteTagClick(
    private val fragment: ProjectDetailsFragment,
    private val tag: LocalTag,
    private val tagView: View,
    private val sheet: ProjectDetailsFragment.ViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.project.tags().remove(tag)
        val animator = ViewAnimator.animate(tagView, AnimationType.COLLAPSE_HEIGHT)
        animator.onEnd = Runnable { sheet.tagsContainer.removeView(tagView) }
        animator.start()
    }
}
