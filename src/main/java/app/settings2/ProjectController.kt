/*
 * Loads projects from the data layer, keeps the full list and the search results apart, and drives
 * navigation, button states and three confirmation dialogs for a project screen. loadProjects
 * gathers the fetched projects into a fresh list that ProjectsResultHandler receives when the
 * stream completes, with every callback on the main thread. Navigation requests go through the
 * ProjectNavigationHistory stored on buttonState, and updateButtons derives each button's state
 * from the display mode and the two lists. Showing a delete-single or empty dialog first records
 * its target in selectedProject or projectToEmpty. The dialog's listener then reads that field, so
 * clearing the field makes a later confirmation do nothing.
 */
package app.settings2

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import app.configurator3.ConfiguratorApp
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch
import app.configuration2.Configurator
import app.panel.AppProjectController
import contracts.ButtonListener
import app.panel.ProcessDefinitions as ControllerProcess
import app.panel.ProjectsListener as ProjectListener
import contracts.StatefulController
import datalayer.DataLayerManager
import app.dialogs.ConfirmDialogFragment
import app.dialogs.DestructiveConfirmDialog
import app.resources.ResourceStrings.getFragmentString as resolveString
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import persistence.PersistenceTask
import app.project.persistence.ProjectPersistence
import projectnavigation.ProjectNavigationHistory
import app.util.Pair
import java.util.HashSet

class ProjectController(processId: ControllerProcess.ProcessId) : BaseController(processId), AppProjectController {
    /**
     * This is the project chosen for single deletion. showDeleteProjectDialog sets it, and
     * deleteSingleListener reads it; that listener does nothing while the field is null.
     */
    var selectedProject: Project? = null
    /**
     * This holds the project copy plus the fromServer flag for the empty dialog. On confirmation,
     * first and second are passed on to removeBasicConfigurations.
     */
    var projectToEmpty: Pair<Project, Boolean>? = null

    /**
     * Keeps button listeners and project listeners in separate sets, next to the base class's own
     * registration, so each kind can be notified on its own.
     */
    private val listenerRegistry = ListenerRegistry()
    /**
     * The full list; it backs projects(false) and the list-mode checks in updateButtons.
     */
    var allProjects: Collection<Project> = mutableListOf()
    /**
     * The results of the last search; they back projects(true) and the search-mode checks in
     * updateButtons.
     */
    var searchResults: Collection<Project> = mutableListOf()
    private enum class ProjectDialog {
        DELETE_ALL,
        DELETE_SINGLE,
        EMPTY;

        // The dialog is shown and later looked up under this tag. uniqueTag is given
        // "ProjectControllerDialog-" plus the enum name, for example
        // "ProjectControllerDialog-EMPTY", so each dialog kind has its own tag.
        fun tag(controller: ConfiguratorAccess): String =
            controller.uniqueTag("ProjectControllerDialog-$name")
    }

    /**
     * The sole key passed to worker.execute for loading project data.
     */
    private enum class ProjectLoadType {
        DATA
    }

    override fun onPrepareState(savedInstanceState: Bundle?) = Unit

    /**
     * With forSearch false, every project is requested without a filter. With forSearch true, the
     * current ProjectSearch is used only when it is activated. Otherwise an empty stream completes
     * at once, so the completion handler still runs with an empty list.
     */
    override fun loadProjects(forSearch: Boolean) {
        val fetchedProjects: MutableList<Project> = mutableListOf()
        val projects: Flowable<Project> = if (forSearch) {
            // search() must be non-null and a ProjectSearch here, or the !! or the cast throws.
            val shouldSearch = (buttonState.search()!! as ProjectSearch).isActivated
            if (shouldSearch) {
                DataLayerManager.instance!!.projects(true, buttonState.search() as ProjectSearch?)
            } else {
                Flowable.empty()
            }
        } else {
            DataLayerManager.instance!!.projects(true, null)
        }
        worker.execute(ProjectLoadType.DATA) {
            // observeOn moves the collector, error and completion callbacks onto the main thread,
            // whatever thread the stream emits on.
            projects
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ProjectCollector(fetchedProjects),
                    ErrorHandlerCallback(this),
                    ProjectsResultHandler(this, forSearch, fetchedProjects),
                )
        }
    }

    override fun runProjectAction(project: Project, projectAction: Int) {
        // Loading goes through Configurator.loadProject on the worker, with a ProjectCallback
        // bound to this controller and the project.
        Configurator.loadProject(worker, ProjectCallback(this, project, 0)::accept, project)
    }

    override fun createPresenter(): ProjectPersistence = ConfiguratorApp.projectPersistence()

    /**
     * Has the same source as createPresenter; each call asks ConfiguratorApp.projectPersistence()
     * again.
     */
    override fun projectRepository(): ProjectPersistence = createPresenter()

    /**
     * super.initialize runs first; after it, the full list is loaded, not the search results.
     */
    override fun initialize(displayMode: BaseFragment.DisplayMode) {
        super.initialize(displayMode)
        loadProjects(false)
    }

    override fun reload() = loadProjects(false)

    /**
     * true loads the active search, or completes empty when the search is not activated; false
     * reloads the full list.
     */
    override fun setSearchMode(search: Boolean) = loadProjects(search)

    /**
     * Only project listeners are told to reload; button listeners are not notified here.
     */
    override fun refreshView() {
        for (listener in listenerRegistry.projects) {
            listener.onReload()
        }
    }


    /**
     * The history is built from buttonState.savedHistory, with this controller passed for two
     * parameters along with host. It is stored on buttonState.navigation, where the navigate calls
     * below find it.
     */
    override fun initNavigationHistory() {
        val self = this@ProjectController
        buttonState.navigation = ProjectNavigationHistory(
            buttonState.savedHistory, self, self, host
        )
    }

    /**
     * currentState() is cast on every read; it holds a ButtonState because createNavigationState
     * creates one.
     */
    override val buttonState: AppProjectController.ButtonState
        get() = currentState() as AppProjectController.ButtonState

    /**
     * SORT and SEARCH follow the R.bool options enable_project_sort and enable_project_search;
     * every other button counts as enabled.
     */
    override fun isButtonEnabled(button: AppProjectController.NavigationState): Boolean {
        val isEnabled: Boolean
        when (button) {
            AppProjectController.NavigationState.SORT -> isEnabled = hasOption(R.bool.enable_project_sort)
            AppProjectController.NavigationState.SEARCH -> isEnabled = hasOption(R.bool.enable_project_search)
            else -> isEnabled = true
        }
        return isEnabled
    }

    override fun projects(search: Boolean): Collection<Project> =
        if (search) searchResults else allProjects

    /**
     * Removal from the local registry comes before the base class call; registerListener keeps the
     * same order.
     */
    override fun unregisterListener(listener: Any) {
        listenerRegistry.unregisterListener(listener)
        super.unregisterListener(listener)
    }

    override fun registerListener(listener: Any) {
        listenerRegistry.registerListener(listener)
        super.registerListener(listener)
    }

    /**
     * On every start, the current navigation item is marked for refresh and navigated to again.
     * After that, each of the three confirmation dialogs still found under this controller's tags
     * is dismissed.
     */
    override fun onStart() {
        super.onStart()
        val navigation = currentState().navigation
        if (navigation != null) {
            navigation.needsRefresh = true
            (navigation as ProjectNavigationHistory).run { navigate(current) }
        }

        val activity = activity!!
        var existingDialog = activity.supportFragmentManager.findFragmentByTag(
            ProjectDialog.DELETE_ALL.tag(
                this
            )
        ) as DestructiveConfirmDialog?
        if (existingDialog != null) {
            existingDialog.dismiss()
        }

        val activity2 = this.activity!!
        val existingDialog2 = activity2.supportFragmentManager.findFragmentByTag(
            ProjectDialog.DELETE_SINGLE.tag(
                this
            )
        ) as DestructiveConfirmDialog?
        if (existingDialog2 != null) {
            existingDialog2.dismiss()
        }

        val activity3 = this.activity!!
        var existingDialog3 =
            activity3.supportFragmentManager.findFragmentByTag(ProjectDialog.EMPTY.tag(this)) as DestructiveConfirmDialog?
        if (existingDialog3 != null) {
            existingDialog3.dismiss()
        }

    }

    /**
     * Clearing both targets makes a later positive click in the delete-single or empty dialog do
     * nothing.
     */
    override fun clearSelection(savedInstanceState: Bundle?) {
        selectedProject = null
        projectToEmpty = null
    }

    override fun openInMode(openingMode: BaseFragment.OpeningMode) {
        openScreen(-1, openingMode, null)
    }

    override fun openInModeWithManager(openingMode: BaseFragment.OpeningMode, manager: FragmentManager) {
        openScreen(-1, openingMode, manager)
    }

    /**
     * Each dialog still held by the fragment manager loses its positive listener before the base
     * class clears its own callbacks, so a click after this no longer reaches the controller.
     */
    override fun clearDialogCallbacks() {
        ProjectDialog.values().forEach {
            val activity = activity!!
            val dialog = activity.supportFragmentManager.findFragmentByTag(it.tag(this)) as ConfirmDialogFragment?
            dialog?.let {
                it.positiveListener = null
            }
        }
        super.clearDialogCallbacks()
    }

    /**
     * Nothing happens when the controller is detached or the activity is closing. If the selected
     * item is already a search result, button listeners get onSearchReselected and navigation
     * stays put. Any other item, such as PROJECT_LIST, leads to a new SEARCH_RESULT entry.
     */
    override fun onNavigationItemSelected(navigationItem: ProjectNavigationItem) {
        if (!attached || activity!!.isClosing()) return
        if (navigationItem.displayMode === ProjectNavigationItem.DisplayMode.SEARCH_RESULT) {
            for (button in listenerRegistry.buttons) {
                button.onSearchReselected()
            }
            return
        }
        val navigation = buttonState.navigation
        navigation?.navigate(ProjectNavigationItem(ProjectNavigationItem.DisplayMode.SEARCH_RESULT))
    }

    override fun onProjectSelected(project: Project, i: Int) {
        // Uses the same guard and navigation history as the other navigate methods, and opens a
        // SINGLE_PROJECT item keyed by the project's id.
        if (!attached || activity!!.isClosing()) return
        val navigation = buttonState.navigation
        navigation?.navigate(ProjectNavigationItem(ProjectNavigationItem.DisplayMode.SINGLE_PROJECT, project.id()))
    }

    override fun navigateToProjectList() {
        if (!attached || activity!!.isClosing()) return
        val navigation = buttonState.navigation
        navigation?.navigate(ProjectNavigationItem(ProjectNavigationItem.DisplayMode.PROJECT_LIST))
    }

    /**
     * Example: PROJECT_LIST with no projects turns BACK, DELETE, SEARCH and SORT off.
     * SEARCH_RESULT with zero results turns BACK on, keeps DELETE and SORT off, and leaves SEARCH
     * enabled and visible when its option is set. This guard checks only attached, not whether the
     * activity is closing.
     */
    override fun updateButtons(item: ProjectNavigationItem) {
        if (!attached) return
        val displayMode = item.displayMode
        val buttons = buttonState.buttons
        buttons.setEnabled(
            AppProjectController.NavigationState.BACK,
            displayMode !== ProjectNavigationItem.DisplayMode.PROJECT_LIST
        )
        val isProjectList =
            displayMode === ProjectNavigationItem.DisplayMode.PROJECT_LIST
        val isSearchResult =
            displayMode === ProjectNavigationItem.DisplayMode.SEARCH_RESULT
        // SINGLE_PROJECT always gives false here; the other two modes check their own list for at
        // least one project.
        val hasProjects =
            (isProjectList && allProjects.size > 0) || (isSearchResult && searchResults.size > 0)
        buttons.setEnabled(
            AppProjectController.NavigationState.DELETE,
            displayMode === ProjectNavigationItem.DisplayMode.PROJECT_LIST && hasProjects
        )
        buttons.setEnabled(
            AppProjectController.NavigationState.SEARCH,
            isButtonEnabled(
                AppProjectController.NavigationState.SEARCH
            ) && (isSearchResult || hasProjects)
        )
        buttons.setVisible(
            AppProjectController.NavigationState.SEARCH,
            item.displayMode === ProjectNavigationItem.DisplayMode.SEARCH_RESULT
        )
        buttons.setEnabled(
            AppProjectController.NavigationState.SORT,
            isButtonEnabled(
                AppProjectController.NavigationState.SORT
            ) && hasProjects
        )
    }

    /**
     * Button listeners hear onNavigated for every display mode except SINGLE_PROJECT.
     */
    override fun notifyButtonsNavigated(navigationItem: ProjectNavigationItem) {
        if (!attached || activity!!.isClosing()) return
        if (navigationItem.displayMode !== ProjectNavigationItem.DisplayMode.SINGLE_PROJECT) {
            for (button in listenerRegistry.buttons) {
                button.onNavigated()
            }
        }
    }

    override fun showEmptyProjectDialog(project: Project, fromServer: Boolean) {
        // The value returned by project.copy() is stored with fromServer before the dialog shows,
        // and emptyListener acts on that stored pair.
        projectToEmpty = Pair(project.copy(), fromServer)
        val dialog = DestructiveConfirmDialog.newInstance(
            true, resolveString(this, R.string.empty),
            resolveString(this, R.string.sentence_empty_project_warning),
            resolveString(this, R.string.empty)
        )
        dialog.positiveListener = emptyListener
        val activity = activity!!
        dialog.show(
            activity.supportFragmentManager,
            ProjectDialog.EMPTY.tag(this)
        )
    }

    override fun showDeleteProjectDialog(project: Project, i: Int) {
        // The project is recorded before the dialog shows, so deleteSingleListener can read it on
        // confirmation.
        selectedProject = project
        val dialog = DestructiveConfirmDialog.newInstance(
            true, resolveString(this, R.string.delete),
            resolveString(this, R.string.sentence_delete_project_warning),
            resolveString(this, R.string.delete)
        )
        dialog.positiveListener = deleteSingleListener
        val activity = activity!!
        dialog.show(
            activity.supportFragmentManager,
            ProjectDialog.DELETE_SINGLE.tag(this)
        )
    }

    /**
     * No target is recorded, because deleteAllListener removes through RemoveCallback without one.
     */
    override fun showDeleteAllDialog() {
        val dialog = DestructiveConfirmDialog.newInstance(
            true,
            resolveString(this, R.string.delete),
            resolveString(this, R.string.delete_all_project_confirmation),
            resolveString(this, R.string.delete)
        )
        dialog.positiveListener = deleteAllListener
        val activity = activity!!
        dialog.show(
            activity.supportFragmentManager,
            ProjectDialog.DELETE_ALL.tag(this)
        )
    }

    override fun createNavigationState(): StatefulController.State<ProjectNavigationItem, AppProjectController.NavigationState, ProjectSearch> =
        AppProjectController.ButtonState()


    /** The job that changes the projects and has not ended yet (a reload or a download), if any. */
    private var pendingTask: Any? = null

    /** The screens told of the project jobs' results. */
    class ListenerHolder(@JvmField val listeners: List<app.views.ProjectListener>)

    /**
     * A listener that implements both interfaces goes into both sets; the HashSets ignore a second
     * registration of the same object.
     */
    class ListenerRegistry {
        val buttons = HashSet<ButtonListener>()
        val projects = HashSet<ProjectListener>()

        fun registerListener(listener: Any) {
            if (listener is ButtonListener) {
                buttons.add(listener)
            }
            if (listener is ProjectListener) {
                projects.add(listener)
            }
        }

        /**
         * The casts let any object be removed from both sets; an object that is not present leaves
         * the set unchanged.
         */
        @Suppress("UNCHECKED_CAST")
        fun unregisterListener(listener: Any) {
            (buttons as MutableCollection<Any>).remove(listener)
            (projects as MutableCollection<Any>).remove(listener)
        }
    }

    companion object {
        /**
         * Filters the base class's listeners to app.views.ProjectListener, which is a different
         * type from the ProjectListener alias held in the registry.
         */
        @JvmStatic
        fun getListenerHolder(owner: ProjectController) =
            ListenerHolder(owner.listeners.filterIsInstance<app.views.ProjectListener>())

        /**
         * Lets code outside the class set the private pendingTask.
         */
        @JvmStatic
        fun setPendingTask(owner: ProjectController, task: Any?) {
            owner.pendingTask = task
        }
    }

    /**
     * Positive empties the stored project only when projectToEmpty is set, and leaves the field as
     * it is; negative clears it; any other button is only logged.
     */
    private val emptyListener: (DialogInterface, Int) -> Unit = { _, which ->
        when (which) {
            DialogInterface.BUTTON_POSITIVE ->
                if (projectToEmpty != null) {
                    ConfiguratorApp.projectPersistence().removeBasicConfigurations(projectToEmpty!!.first, projectToEmpty!!.second)
                }
            DialogInterface.BUTTON_NEGATIVE -> projectToEmpty = null
            else -> Log.i("ProjectController", "Empty dialog button not handled.")
        }
    }

    /**
     * Positive queues a REMOVE task on the worker with a DeleteProjectCallback for the stored
     * project, when one is set; negative clears the selection.
     */
    private val deleteSingleListener: (DialogInterface, Int) -> Unit = { _, which ->
        when (which) {
            DialogInterface.BUTTON_POSITIVE ->
                if (selectedProject != null) {
                    worker.execute(PersistenceTask.Action.REMOVE, DeleteProjectCallback(selectedProject!!, this))
                }
            DialogInterface.BUTTON_NEGATIVE -> selectedProject = null
            else -> Log.i("ProjectController", "Empty dialog button not handled.")
        }
    }

    /**
     * Positive queues a REMOVE task with a RemoveCallback for this controller; negative does
     * nothing; any other button is only logged.
     */
    private val deleteAllListener: (DialogInterface, Int) -> Unit = { _, which ->
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> worker.execute(PersistenceTask.Action.REMOVE, RemoveCallback(this))
            DialogInterface.BUTTON_NEGATIVE -> { }
            else -> Log.i("ProjectController", "Empty dialog button not handled.")
        }
    }
}
