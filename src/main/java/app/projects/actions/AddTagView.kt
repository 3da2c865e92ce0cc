/*
 * Turns one LocalTag into a removable row. The name goes into a TextView, and the delete control
 * gets a DeleteTagClick bound to this tag, row and sheet. The row is then inserted into the
 * sheet's tag container and animated open by height.
 */
package app.projects.actions

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.talrerel.osmose.android.activities.fragments.projects.ProjectDetailsFragment
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.android.util.AnimationType
import listeners.DeleteTagClick
import helpers.ViewAnimator

/**
 * Inflates a view for the given tag and inserts it into the tag list with an expand animation.
 */
class AddTagView(val inflater: LayoutInflater,
                 val tag: LocalTag,
                 val fragment: ProjectDetailsFragment) : (ProjectDetailsFragment.ViewHolder) -> Unit {
    override fun invoke(sheet: ProjectDetailsFragment.ViewHolder) {
        val tagView = inflater.inflate(R.layout.item_tag, sheet.tagsContainer, false)
        val tagName = tagView.findViewById<TextView>(R.id.item_tag_name)!!
        val tagDelete = tagView.findViewById<View>(R.id.item_tag_delete)!!
        tagName.text = tag.name()

        tagDelete.setOnClickListener(DeleteTagClick(fragment, tag, tagView, sheet))
        // Index 1 puts the tag right after the first child, which is the add-tag row when
        // AddTagInput built the container, so each newer tag appears above the older ones.
        sheet.tagsContainer.addView(tagView, 1)

        ViewAnimator.animate(tagView, AnimationType.EXPAND_HEIGHT).start()
    }
}
