/*
 * Builds the tag section of a project details sheet. It inflates the add-tag row with an
 * autocomplete keyword input and registers that input's edit text under the TAGS key. It also
 * wires the row's button to AddTagClick. Once that row is in the container, it adds one view per
 * custom tag of the project through the fragment.
 */
package app.projects.actions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talrerel.osmose.android.activities.fragments.projects.ProjectDetailsFragment
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.InputTypes.InputType
import com.talrerel.osmose.android.util.views.TagViews
import com.talrerel.osmose.core.model.objects.runtime.LocalTag

/**
 * Adds the tag input row, then a view for each custom tag of the project
 */
class AddTagInput(val inflater: LayoutInflater,
                  val fragment: ProjectDetailsFragment) : (ProjectDetailsFragment.ViewHolder) -> Unit {
    override fun invoke(viewHolder: ProjectDetailsFragment.ViewHolder) {
        val addTagView = inflater.inflate(R.layout.item_tag_add, viewHolder.tagsContainer, false)
        val addTagInputContainer = addTagView.findViewById<ViewGroup>(R.id.item_tag_add_input_container)!!
        val input = TagViews.createInput(addTagInputContainer,
                viewHolder.getString(R.string.keyword),
                false, TagViews.Type.AUTOCOMPLETE_TEXT, null)
        viewHolder.editTexts[InputType.TAGS] = input.editText
        addTagInputContainer.addView(input.inputView)
        val addTagOkButton = addTagView.findViewById<View>(R.id.item_tag_add)!!
        addTagOkButton.setOnClickListener(AddTagClick(input, fragment, viewHolder))
        viewHolder.tagsContainer.addView(addTagView)

        // Then creates all the other tags if needed
        for (keywordTag in fragment.project.tagsOfCategory(LocalTag.ProjectTagCategory.CUSTOM)) {
            fragment.addTagsView(inflater, keywordTag)
        }
    }
}
