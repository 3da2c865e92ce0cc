package app.panel

import app.project.persistence.ProjectPersistence
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.osmose.core.model.objects.runtime.Project

/**
 * The projects process as its screens (the project list and the project details) reach it:
 * loading the projects or the search results, navigating between them, the toolbar buttons and
 * the delete and empty confirmations.
 */
interface AppProjectController {

    /** The toolbar buttons of the project screens. */
    enum class NavigationState {
        BACK,
        DELETE,
        SEARCH,
        SORT,
    }

    /** The state of the project screens: their navigation, the toolbar buttons and the search. */
    class ButtonState : contracts.StatefulController.State<ProjectNavigationItem, NavigationState,
        com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch>() {
        init {
            search = com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch()
        }
    }

    /** The state of the project screens (navigation, buttons, search). */
    val buttonState: ButtonState

    fun addListener(listener: Any)

    fun removeListener(listener: Any)

    fun isInitialized(): Boolean

    fun initialize(displayMode: BaseFragment.DisplayMode)

    fun reload()

    fun setSearchMode(search: Boolean)

    /** Where the project screens save a project. */
    fun projectRepository(): ProjectPersistence

    fun loadProjects(forSearch: Boolean)

    /** The loaded projects, or the search results when [search] is set. */
    fun projects(search: Boolean): Collection<Project>

    fun runProjectAction(project: Project, projectAction: Int)

    fun isButtonEnabled(button: NavigationState): Boolean

    fun onNavigationItemSelected(navigationItem: ProjectNavigationItem)

    fun onProjectSelected(project: Project, i: Int)

    fun navigateToProjectList()

    fun updateButtons(item: ProjectNavigationItem)

    fun notifyButtonsNavigated(navigationItem: ProjectNavigationItem)

    fun showEmptyProjectDialog(project: Project, fromServer: Boolean)

    fun showDeleteProjectDialog(project: Project, i: Int)

    fun showDeleteAllDialog()
}
