package projectnavigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.panel.AppProjectController
import app.settings2.ConfiguratorAccess
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.fragments.projects.ProjectDetailsFragment
import com.talrerel.osmose.android.activities.fragments.projects.ProjectListFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem.DisplayMode
import com.talrerel.osmose.android.stresslessconsumers.R
import contracts.StatefulController

/**
 * The navigation of the project screens: the list, the search results and one project, each
 * shown in the projects screen's content ([host]) in turn. [items] are the items visited, the
 * shown one last; they belong to the controller's state and outlive this history.
 */
class ProjectNavigationHistory(
    private val items: MutableList<ProjectNavigationItem>,
    private val controller: AppProjectController,
    private val owner: ConfiguratorAccess,
    private val host: FragmentManager?
) : StatefulController.History<ProjectNavigationItem> {

    override var needsRefresh = false

    /** The shown item: the project list until the user navigates. */
    val current: ProjectNavigationItem
        get() = items.lastOrNull() ?: ProjectNavigationItem(DisplayMode.PROJECT_LIST).also { items.add(it) }

    override fun navigate(item: ProjectNavigationItem) {
        if (item == items.lastOrNull() && !needsRefresh) return
        // A list already visited is gone back to, so back leads where it led before.
        val index = items.indexOf(item)
        if (index >= 0 && item.displayMode != DisplayMode.SINGLE_PROJECT) {
            items.subList(index + 1, items.size).clear()
        } else if (item != items.lastOrNull()) {
            items.add(item)
        }
        show(item)
    }

    override fun goBack(): Boolean {
        if (items.size < 2) return false
        items.removeAt(items.size - 1)
        show(items.last())
        return true
    }

    override fun showCurrent() = show(current)

    private fun show(item: ProjectNavigationItem) {
        needsRefresh = false
        if (host != null && !host.isStateSaved) {
            host.beginTransaction().replace(R.id.fragment_projects_content, fragmentOf(item)).commit()
        }
        controller.updateButtons(item)
        controller.notifyButtonsNavigated(item)
        if (item.displayMode != DisplayMode.SINGLE_PROJECT) {
            controller.setSearchMode(item.displayMode == DisplayMode.SEARCH_RESULT)
        }
    }

    private fun fragmentOf(item: ProjectNavigationItem): Fragment =
        if (item.displayMode == DisplayMode.SINGLE_PROJECT) {
            ProjectDetailsFragment().apply {
                arguments = Bundle().also {
                    BaseFragment.putArguments(it, displayModeOf(owner), null)
                    it.putLong("PROJECT_KEY", item.projectId!!)
                }
            }
        } else {
            ProjectListFragment.newInstance(owner.processId, item)
        }

    private fun displayModeOf(owner: ConfiguratorAccess): BaseFragment.DisplayMode =
        if (owner.processId.isInDrawer()) BaseFragment.DisplayMode.DRAWER else BaseFragment.DisplayMode.NORMAL
}
