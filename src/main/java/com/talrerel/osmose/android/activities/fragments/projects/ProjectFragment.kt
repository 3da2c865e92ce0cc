package com.talrerel.osmose.android.activities.fragments.projects

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.configuration2.DisposableManager
import app.panel.AppProjectController
import app.panel.ProcessDefinitions
import app.projects.actions.BackPressedCheck
import app.projects.actions.ProjectTitle
import app.projects.actions.ResetSearch
import app.projects.actions.SubscribeTagSuggestions
import app.projects.actions.ToolbarButtons
import com.talrerel.osmose.android.activities.NavigationActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.InputTypes.InputType
import com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch
import contracts.ButtonListener
import holders.BaseFragment2

/**
 * The projects screen: a toolbar (title, back, delete, sort and search) above its content, where
 * the controller's navigation shows the project list, the search results or one project.
 */
class ProjectFragment : BaseFragment(), ButtonListener {

    var controller: AppProjectController? = null

    /** The screen hosting this one: it selects the tabs and shows the errors. */
    val baseController: NavigationActivity
        get() = requireActivity() as NavigationActivity

    /** The work started for the views (the tag suggestions), ended with them. */
    val subscriptions = DisposableManager()

    private val processId: ProcessDefinitions.ProcessId
        get() = targetedController ?: ProcessDefinitions.ProcessId.PROJECTS_IN_ACTIVITY

    override fun onAttach(context: Context) {
        super.onAttach(context)
        controller = panelController!!.getController(processId) as AppProjectController
        controller!!.addListener(this)
        if (!controller!!.isInitialized()) {
            controller!!.initialize(displayMode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each screen of the navigation shown in the content gets its title and buttons.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) = showItem()
        }, false)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val mainView = setupView(inflater, group, bundle, R.layout.fragment_projects)
        withView<ViewHolder> {
            getButton(AppProjectController.NavigationState.BACK).setOnClickListener { onBackPressed() }
            getButton(AppProjectController.NavigationState.DELETE).setOnClickListener { controller?.showDeleteAllDialog() }
            search.field.setOnEditorActionListener { _, _, _ ->
                setSearchActive(true)
                true
            }
        }
        withView(SubscribeTagSuggestions(this))
        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (controller as? app.settings2.BaseController)?.openInModeWithManager(OpeningMode.NORMAL, childFragmentManager)
    }

    override fun onDestroyView() {
        subscriptions.disposeAll()
        super.onDestroyView()
    }

    override fun onDetach() {
        controller!!.removeListener(this)
        controller = null
        super.onDetach()
    }

    override fun createViewHolder(root: View): BaseFragment2 = ViewHolder(root)

    /** The screen shown in the content hears of the back button first (a project's details save it). */
    override fun onBackPressed(): Boolean {
        val shown = childFragmentManager.findFragmentById(R.id.fragment_projects_content) as? BaseFragment
        if (shown?.onBackPressed() == true) return true
        var handled = false
        withView<ViewHolder> { handled = BackPressedCheck(this@ProjectFragment)(this) { search.isOpen } }
        return handled
    }

    override fun onNavigateUp(): Boolean = onBackPressed()

    /**
     * Opens the search field and lists the projects matching its text, or closes it and goes back
     * to the whole list.
     */
    fun setSearchActive(active: Boolean) {
        val controller = controller ?: return
        val state = controller.buttonState
        withView<ViewHolder> {
            val text = search.field.text.toString()
            state.search = ProjectSearch().also { it.setText(if (active) text else null) }
            state.buttons.setHighlighted(AppProjectController.NavigationState.SEARCH, active)
            if (active) {
                search.open()
            } else {
                search.field.setText("")
            }
        }
        val item = state.savedHistory.lastOrNull() ?: ProjectNavigationItem(ProjectNavigationItem.DisplayMode.PROJECT_LIST)
        if (active) controller.onNavigationItemSelected(item) else controller.navigateToProjectList()
    }

    /** Shows [button] or hides it. */
    fun setButtonVisibility(button: View, visible: Boolean) {
        button.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * ButtonListener
     */
    override fun onSearchReselected() {
        // The search was confirmed again: its results are listed anew.
        controller?.setSearchMode(true)
    }

    override fun onNavigated() {
        val item = controller?.buttonState?.savedHistory?.lastOrNull() ?: return
        if (item.displayMode == ProjectNavigationItem.DisplayMode.PROJECT_LIST) withView(ResetSearch(this))
        showItem()
    }

    /** The title and the toolbar buttons of the item shown. */
    private fun showItem() {
        val item = controller?.buttonState?.savedHistory?.lastOrNull() ?: return
        withView<ViewHolder> { title.text = ProjectTitle(this@ProjectFragment)(item) }
        withView(ToolbarButtons(this, item))
    }

    /** The search field of the toolbar. */
    class Search(private val view: View) {
        val field: AutoCompleteTextView = view.findViewById(R.id.fragment_projects_search_field)!!

        /** The fields that search the projects, by the project input they match. */
        val searchFieldsAsProjectInputs: Map<InputType, EditText> = mapOf(InputType.TAGS to field)

        val isOpen: Boolean
            get() = view.visibility == View.VISIBLE

        fun open() {
            view.visibility = View.VISIBLE
        }

        fun close() {
            view.visibility = View.GONE
        }
    }

    class ViewHolder(view: View) : BaseFragment2(view) {
        val title: TextView by lazy { findView(R.id.fragment_projects_title) as TextView }
        val search: Search by lazy { Search(findView(R.id.fragment_projects_search)) }

        private val buttons = mapOf(
            AppProjectController.NavigationState.BACK to R.id.fragment_projects_back,
            AppProjectController.NavigationState.DELETE to R.id.fragment_projects_delete,
            AppProjectController.NavigationState.SORT to R.id.fragment_projects_sort,
            AppProjectController.NavigationState.SEARCH to R.id.fragment_projects_search_button,
        )

        fun getButton(type: AppProjectController.NavigationState): View = findView(buttons.getValue(type))

        /** Enables or disables the toolbar's [type] button. */
        fun setButton(type: AppProjectController.NavigationState, enabled: Boolean) {
            getButton(type).isEnabled = enabled
        }
    }

    companion object {
        fun newInstance(targetedController: ProcessDefinitions.ProcessId): ProjectFragment {
            val args = Bundle()
            BaseFragment.putArguments(
                args,
                if (targetedController.isInDrawer()) DisplayMode.DRAWER else DisplayMode.NORMAL,
                targetedController
            )
            return ProjectFragment().also { it.arguments = args }
        }
    }
}
