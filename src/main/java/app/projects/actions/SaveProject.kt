/*
 * Copies the edited fields of the details sheet into the fragment's project and persists it
 * through the controller's project repository.
 */
package app.projects.actions

import android.widget.EditText
import com.talrerel.osmose.android.activities.fragments.projects.ProjectDetailsFragment
import com.talrerel.osmose.android.util.InputTypes
import com.talrerel.osmose.android.util.InputTypes.InputType

class SaveProject(val fragment: ProjectDetailsFragment) : (ProjectDetailsFragment.ViewHolder) -> Unit {
    override fun invoke(viewHolder: ProjectDetailsFragment.ViewHolder) {
        val project = fragment.project
        // The name is overwritten only when a NAME edit text is registered; otherwise the project
        // keeps its name. The save comes last so the repository receives the name, customer and
        // login together.
        val projectName = viewHolder.editTexts[InputType.NAME] as EditText?
        if (projectName != null) {
            project.setName(projectName.text.toString())
        }
        InputTypes.applyInput(viewHolder.editTexts, InputType.CUSTOMER, project)
        InputTypes.applyInput(viewHolder.editTexts, InputType.LOGIN, project)
        fragment.controller!!.projectRepository().save(fragment.project)
    }
}
