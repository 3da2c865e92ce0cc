/*
 * Lists projects in a RecyclerView. newInstance stores the display mode and a
 * ProjectNavigationItem in the arguments. onAttach picks and registers with the same
 * AppProjectController the details screen uses, and onCreate builds the ProjectAdapter and adds
 * that controller as its listener. refresh shows the loading holder and switches the controller's
 * search mode. onDataChanged, the ProjectsListener callback, rebuilds the adapter items and hides
 * the loading view.
 */
package com.talrerel.osmose.android.activities.fragments.projects

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.configurator3.AppImplementation
import app.decorations.RecyclerDecorations
import app.panel.AppProjectController
import app.panel.ProcessDefinitions
import app.panel.ProjectsListener
import com.talrerel.osmose.android.activities.NavigationActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.fragments.BaseFragment.DisplayMode
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.objects.runtime.Project
import holders.BaseFragment2
import holders.LoadingViewHolder
import recap.ProjectAdapter

class ProjectListFragment : BaseFragment(), ProjectsListener {
    /**
     * Fields
     */
    private var controller: AppProjectController? = null
    private var navigationItem: ProjectNavigationItem? = null
    private var adapter: ProjectAdapter? = null
    /**
     * Recomputed on every read from the current displayMode, so drawer and activity modes get
     * different dimension resources.
     */
    private val sideMargin: Int
        get() = resources.getDimensionPixelOffset(
            if (displayMode === DisplayMode.DRAWER) {
                R.dimen.projects_side_margin_indrawer
            } else {
                R.dimen.projects_side_margin
            }
        )

    /**
     * ProjectsListener
     */
    override fun onReload() {}

    override fun refresh(vararg refreshables: AppImplementation.NavigationTab) {
        // Acts only when shouldRefresh reports that the PROJECTS tab is among the refreshables.
        if (NavigationActivity.shouldRefresh(AppImplementation.NavigationTab.PROJECTS, refreshables = *refreshables)) {
            withView<ViewHolder> {
                loadingHolder.bind(
                    adapter!!
                )
            }
            val item: ProjectNavigationItem = navigationItem!!
            // Search mode is on only when the navigation item's display mode is SEARCH_RESULT.
            // navigationItem must be non-null here.
            controller!!.setSearchMode(item.displayMode === ProjectNavigationItem.DisplayMode.SEARCH_RESULT)
        }
    }

    /**
     * Fragment
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        controller =
            panelController!!.getController(
                if (displayMode === DisplayMode.DRAWER) {
                    ProcessDefinitions.ProcessId.PROJECTS_IN_DRAWER
                } else {
                    ProcessDefinitions.ProcessId.PROJECTS_IN_ACTIVITY
                }
            ) as AppProjectController
        controller!!.addListener(this)
        if (!controller!!.isInitialized()) {
            controller!!.initialize(displayMode)
        }
    }

    /**
     * onCreate runs after onAttach in the fragment lifecycle, so controller is already set when it
     * is added as the adapter's listener.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        navigationItem =
            requireArguments().getParcelable(
                "NAVIGATION_ITEM_KEY"
            )
        adapter = ProjectAdapter(this, sideMargin)
        adapter!!.hasStableIds = true
        adapter!!.addListener(controller!!)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val mainView: View =
            setupView(inflater, group, bundle, R.layout.fragment_project_list)
        withView<ViewHolder> {
            // Sets the fixed-size hint for the RecyclerView.
            recyclerView.setHasFixedSize(true)
            // Gives the empty view the same side margins the adapter uses for its items.
            emptyView.setPadding(
                sideMargin,
                emptyView.paddingTop,
                sideMargin,
                emptyView.paddingBottom
            )

            val decorations: RecyclerDecorations =
                RecyclerDecorations.create(recyclerView, adapter!!, 1)
            decorations.setItemMargin(
                this.resources.getDimensionPixelOffset(R.dimen.projects_recyclers_itemsmargin)
            )
            decorations.setEmptyView(emptyView)
            addDecoration(decorations)
        }
        return mainView
    }

    override fun onDetach() {
        controller!!.removeListener(this)
        controller = null
        super.onDetach()
    }

    /**
     * BaseFragment
     */
    override fun createViewHolder(root: View): BaseFragment2 {
        return ViewHolder(root)
    }

    /**
     * Builds one item per project, then adds trailing spacer items only if there is at least one
     * project. For example, 3 projects give 5 items in NORMAL mode (projects, a top-inset spacer
     * and a navigation-buttons spacer) and 4 in drawer mode. Zero projects give an empty list, so
     * the decorations' empty view shows.
     */
    override fun onDataChanged(isSearchResult: Boolean) {
        val hadItems: Boolean = adapter!!.itemCount > 0
        val items: MutableList<ProjectAdapter.Item?> =
            ArrayList<ProjectAdapter.Item?>()
        for (project in controller!!.projects(isSearchResult)) {
            items.add(adapter!!.Item(project))
        }
        if (items.isNotEmpty()) {
            if (displayMode === DisplayMode.NORMAL) {
                items.add(adapter!!.Item(false, panelController!!.topInset()))
            }
            items.add(
                adapter!!.Item(
                true,
                    resources.getDimensionPixelOffset(R.dimen.navigation_buttons_height)
                )
            )
        }
        val itemsAdapter = adapter!!
        // setItems is posted to the recycler view's message queue, so it runs after this method
        // returns rather than right away.
        itemsAdapter.recyclerView.post { itemsAdapter.setItems(items) }
        // hadItems was read before the new list was built, so only an adapter that already had
        // items gets a range-change notification.
        if (hadItems) {
            adapter!!.notifyItemRangeChanged(0, adapter!!.itemCount)
        }
        // Hides the loading holder that refresh showed.
        withView<ViewHolder> { loadingHolder.hide() }
    }

    override fun onProjectChanged(project: Project) {}

    /**
     * loadingHolder is created lazily and sets its loading text once, when first accessed.
     */
    class ViewHolder(view: View) : BaseFragment2(view) {
        /**
         * Fields
         */
        val loadingHolder: LoadingViewHolder by lazy {
            val loadingText: String = this.getString(R.string.loading)
            // Throws if the layout has no item_loading_layout.
            val mainView: View = view.findViewById<View>(R.id.item_loading_layout)!!
            val loadingView = LoadingViewHolder(mainView)
            ((loadingView.view.findViewById<View>(R.id.item_loading_text)) as TextView).setText(
                loadingText
            )
            return@lazy loadingView
        }
        val recyclerView: RecyclerView by lazy {
            findView(R.id.fragment_project_recycler) as RecyclerView
        }
        val emptyView: View by lazy { findView(android.R.id.empty) }
    }

    companion object {
        /**
         * Only PROJECTS_IN_ACTIVITY maps to NORMAL, and any other process id gives DRAWER, which
         * onAttach turns back into PROJECTS_IN_DRAWER. item may be null here, but refresh needs it
         * to be non-null.
         */
        fun newInstance(targetedController: ProcessDefinitions.ProcessId, item: ProjectNavigationItem?): ProjectListFragment {
            val instance = ProjectListFragment()
            val args = Bundle()
            BaseFragment.putArguments(
                args,
                if (targetedController === ProcessDefinitions.ProcessId.PROJECTS_IN_ACTIVITY) {
                    DisplayMode.NORMAL
                } else {
                    DisplayMode.DRAWER
                },
                null
            )
            args.putParcelable("NAVIGATION_ITEM_KEY", item)
            instance.arguments = args
            return instance
        }
    }
}
