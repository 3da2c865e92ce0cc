package app.projects.actions

import android.view.View
import app.settings2.ProjectController
import app.settings2.ProjectsResultHandler
import com.talrerel.osmose.android.activities.fragments.projects.ProjectFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem

/**
 * A toolbar button of the project lists shown for [item]: 0 sorts the listed projects by name,
 * 1 (search) opens the search field, or closes the search when it is open.
 */
class ItemClick(
    val fragment: ProjectFragment,
    val item: ProjectNavigationItem,
    val button: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val isSearchResult = item.displayMode == ProjectNavigationItem.DisplayMode.SEARCH_RESULT
        if (button == 0) {
            val controller = fragment.controller as? ProjectController ?: return
            val sorted = controller.projects(isSearchResult).sortedBy { it.name()?.lowercase() }
            ProjectsResultHandler(controller, isSearchResult, sorted).run()
            return
        }
        fragment.withView<ProjectFragment.ViewHolder> {
            if (search.isOpen) {
                search.close()
                fragment.setSearchActive(false)
            } else {
                search.open()
                search.field.requestFocus()
            }
        }
    }
}
