/*
 * Chooses the toolbar title for a navigation item by its display mode: fixed strings for the list
 * and search modes, and the formatted project name for a single project.
 */
package app.projects.actions

import com.talrerel.osmose.android.activities.fragments.projects.ProjectFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem.DisplayMode
import com.talrerel.osmose.android.stresslessconsumers.R
import errors.Result as ErrorReport
import utils.formatName

class ProjectTitle(val fragment: ProjectFragment) : (ProjectNavigationItem) -> String {
    override fun invoke(item: ProjectNavigationItem): String {
        return when (item.displayMode) {
            DisplayMode.PROJECT_LIST -> {
                fragment.getString(R.string.projects)
            }
            DisplayMode.SINGLE_PROJECT -> {
                // When the item's project value is null, the generic my_project string is used
                // instead of a name.
                val project = item.project.value
                project?.let { formatName(fragment.requireContext(), it.name(), null) }
                    ?: fragment.getString(R.string.my_project)
            }
            DisplayMode.SEARCH_RESULT -> {
                fragment.getString(R.string.search)
            }
            else -> {
                // Any other display mode is reported to the base controller as an
                // IllegalArgumentException, and the title falls back to the projects string so the
                // caller still gets text.
                fragment.baseController.onError(
                    ErrorReport.of(IllegalArgumentException("Display mode not supported by clickable title")).error
                )
                fragment.getString(R.string.projects)
            }
        }
    }
}
