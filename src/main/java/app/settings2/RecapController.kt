/*
 * Keeps the recap screen's state: a map from each basic configuration of a copied
 * ConfigurationStore to whether it is selected for sending, plus a view mode and a selected
 * configuration, and pushes every change to panel listeners and recap listeners. loadState must
 * run first, because prepareSend, canSend, project and the save helpers dereference recapState
 * with !!. prepareSend works out an output kind from the analytics origin and decides whether a
 * project name is needed. It then either shows ProjectNameDialog, whose draft listener later calls
 * prepareRecap, or calls prepareRecap at once. prepareRecap queues work on asyncRunner or opens a
 * furniture link, and refreshFragments disposes that work and resets dialog listeners.
 */
package app.settings2

import android.content.DialogInterface
import app.configuration2.DisposableManager
import app.configurator3.AppNavigation
import app.configurator3.ConfiguratorApp
import app.dialogs.ConfirmDialogFragment
import app.dialogs.ProjectNameDialog
import app.files.FileHelper
import app.links.LinkOpener
import app.listeners.DraftChangeListener
import app.panel.ProcessDefinitions.ProcessId
import app.panel.PanelListener
import app.panel.RecapPanel
import app.panel.SenderController
import app.project.persistence.OutputKind
import q7.ConfigurationStore
import app.state.ProjectDraft
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import com.talrerel.osmose.android.activities.CartActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.interfaces.controllers.RecapListener
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.OutputKinds
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.runtime.views.project.RecapViewsByProject
import app.data.DataProviderHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import datalayer.DataLayerManager
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import mail.recap.RecapMailGenerator
import io.reactivex.rxjava3.core.Completable

class RecapController(processId: ProcessId) :
    CatalogScreen(processId), RecapPanel, com.talrerel.osmose.android.interfaces.controllers.RecapController {

    /**
     * Each tag is built from the constant's name and passed through the screen's dialogTag, so
     * prepareSend, onStart and refreshFragments all look up the same fragment.
     */
    enum class DialogTag {
        /**
         * When the user tries to order a project, he can specify a name. Triggered by [RecapController.prepareSend]
         * Related listeners :
         * - Negative button : [RecapController.clearProjectName]
         */
        PROJECT_NAME;

        fun tag(controller: CatalogScreen): String =
            controller.dialogTag("RecapControllerDialog-$name")
    }

    /**
     * The one key under which asyncRunner holds the save, load and cart tasks of this screen.
     */
    private enum class TaskType { PROJECT_PREPARATION }

    private val asyncRunner: DisposableManager = DisposableManager()
    /**
     * A set, so adding the same panel listener twice registers it once.
     */
    private val listeners = HashSet<PanelListener>()
    private var currentFormResult: SenderFormResult? = null
    override var viewMode: RecapPanel.ViewMode = RecapPanel.ViewMode.LIST
        private set
    /**
     * Rebuilt by loadState and edited by setConfigurationSelected; its iteration order is not
     * insertion order, so code that takes the first key gets whichever entry the map yields first.
     */
    private val configurations: ConcurrentMap<Configuration, Boolean> = ConcurrentHashMap()
    /**
     * Filled by prepareSend and by draftListener; clearProjectName deletes the file at its
     * filePath.
     */
    private val projectDraft: ProjectDraft = ProjectDraft()
    private var recapState: ConfigurationStore? = null
    /**
     * Set by prepareSend and read by resolveSenderType and prepareRecap, so both follow the button
     * that started the send.
     */
    private var origin: AnalyticsEvent = AnalyticsEvent.ADD_TO_CART
    override var selectedConfiguration: Configuration? = null
        private set


    /**
     * Copies the edited draft into [projectDraft] and prepares the recap
     */
    private val draftListener: DraftChangeListener = object : DraftChangeListener {
        override fun onDraftChanged(d: ProjectDraft) {
            // The id is always copied, while filePath and the tags are copied only when non-null
            // and the name only when non-empty, so an empty name keeps the draft's existing name.
            projectDraft.id = d.id
            d.filePath?.let { projectDraft.filePath = it }
            if (d.name.isNotEmpty()) {
                projectDraft.name = d.name
            }
            d.localTag?.let { projectDraft.localTag = it }
            d.secondaryLocalTag?.let { projectDraft.secondaryLocalTag = it }
            // Runs after the copy, so the queued task sees the values the dialog returned.
            prepareRecap()
        }
    }

    /**
     * Only the negative button does anything here; all other buttons are ignored by this listener.
     */
    private val dialogClickListener: (DialogInterface, Int) -> Unit = { _: DialogInterface, which: Int ->
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            clearProjectName()
        }
    }

    override fun hasSelectedConfigurations(): Boolean {
        // False for an empty map, true as soon as one configuration is flagged.
        return configurations.values.any { it }
    }

    override fun loadState(originalState: ConfigurationStore) {
        configurations.clear()
        // Keeps the result of copyState rather than originalState itself.
        recapState = originalState.copyState()
        val selectedInstances: List<Long> = recapState!!.selectedInstanceIds()
        // With no stored instance ids, every configuration starts selected; otherwise only those
        // whose instanceId is listed, e.g. ids [5] with instances 5 and 7 gives 5 → true, 7 →
        // false.
        val defaultSelection: Boolean = selectedInstances.isEmpty()
        for (configuration in recapState!!.project.basicConfigurations()) {
            configurations[configuration] = (
                defaultSelection || selectedInstances.contains(
                    configuration.instanceId()
                )
                )
        }
        // The count picks the mode: 0 gives EMPTY, 1 gives DETAILS_SINGLE, 2 or more gives
        // defaultMode.
        viewMode = RecapPanel.ViewMode.EMPTY
        if (configurations.size > 1) {
            viewMode = defaultMode
        }
        if (configurations.size == 1) {
            viewMode = RecapPanel.ViewMode.DETAILS_SINGLE
        }
        // One configuration yields DETAILS_SINGLE and that configuration becomes selected; list
        // modes and EMPTY leave the selection null.
        selectedConfiguration = if (!viewMode.displayList
            && viewMode.hasContent()
        ) configurations.keys.iterator().next() else null
        notifyListeners()
    }

    override fun setFormResult(result: SenderFormResult) {
        // An equal result is ignored, so the sender is not re-applied and listeners are not told
        // again.
        if (currentFormResult != result) {
            // senderController throws for any processId that is not one of the recap ids.
            senderController.applyFormResult(result)
            currentFormResult = result
            for (listener in listeners) {
                listener.onFormResultChanged()
            }
        }
    }

    override val formResult: SenderFormResult?
        get() = currentFormResult

    override fun getConfigurations(): Map<Configuration, Boolean> {
        return configurations
    }

    override fun prepareSend(file: File?, origin: AnalyticsEvent) {
        this.origin = origin
        projectDraft.loadProject(recapState!!.project)
        projectDraft.filePath = file?.absolutePath
        if (!recapState!!.project.isSavedForUser) {
            // A project not yet saved for the user gets a blank draft name, so the check at the
            // end of this method asks for one.
            projectDraft.updateName("")
        }
        // The global setting for saving projects, narrowed below by whether the output kind adds
        // to projects.
        var isProjectRecapEnabled: Boolean = DataLayerManager.settings().saveProjects()
        val type: OutputKind? = resolveSenderType()
        var addToCart = false
        var isProjectNameDisplayed = false
        // The ADD_TO_CART origin gives a null kind, leaving addToCart and the name display false
        // and the setting as it is.
        if (type != null) {
            addToCart = type.addToCart
            isProjectRecapEnabled = isProjectRecapEnabled && type.addToProjects
            isProjectNameDisplayed =
                getBoolean(R.bool.quote_form_project_name_display)
        }
        // A name only matters when the form does not already show a name field and the result goes
        // to the cart or to projects.
        val isProjectMultiple = (
            !isProjectNameDisplayed && (
                addToCart || isProjectRecapEnabled
                )
            )
        var multiProject = false
        if (isProjectMultiple) {
            val views = ArrayList<ProjectRecapView>()
            for ((key, value) in configurations) {
                if (value) {
                    views.add(ProjectRecapView.classicUsage(key, recapState!!.project))
                }
            }
            val configsByProjects: List<RecapViewsByProject> =
                (ConfiguratorApp.getRecapMailGenerator() as RecapMailGenerator).groupByProject(views)
            // True when any project group formed from the selected configurations has more than
            // one item.
            multiProject = configsByProjects.any { it.hasMultipleItems() }
        }
        // E.g. a cart send with the name field hidden and two selected configurations in one group
        // gives true; with an empty draft name the dialog is shown, otherwise the recap is
        // prepared at once.
        val needProjectName = (isProjectMultiple && multiProject)
        if (needProjectName && projectDraft.name.isEmpty()) {
            ProjectNameDialog.create(activity!!, recapState!!.project).run {
                setDraftListener(draftListener)
                positiveListener = dialogClickListener
                show(this@RecapController.activity!!.supportFragmentManager, DialogTag.PROJECT_NAME.tag(this@RecapController))
            }
        } else {
            prepareRecap()
        }
    }

    override fun resetSelection() {
        viewMode = RecapPanel.ViewMode.LIST
        selectedConfiguration = null
        notifyListeners()
    }

    override fun selectConfiguration(configuration: Configuration) {
        val hasMultipleConfiguration = configurations.size > 1
        viewMode = (
            if (hasMultipleConfiguration) RecapPanel.ViewMode.DETAILS_FROM_LIST else RecapPanel.ViewMode.DETAILS_SINGLE
            )
        selectedConfiguration = configuration
        notifyListeners()
    }

    /**
     * Nothing can be sent without a selection.
     */
    override fun canSend(): Boolean {
        if (!hasSelectedConfigurations()) {
            return false
        }
        // Only a RECAP_SEND screen whose main output kind is FURNITURE_LINK also needs the store
        // to have a furniture link; every other case only needs a selection.
        if (processId == ProcessId.RECAP_SEND) {
            val outputKind: OutputKind? = OutputKinds.main(activity!!)
            if (outputKind != null && outputKind == OutputKind.FURNITURE_LINK) {
                return recapState!!.hasFurnitureLink()
            }
        }
        return true
    }

    override fun openCart() {
        activity!!.startActivity(CartActivity.intent(activity!!))
    }

    override fun setConfigurationSelected(configuration: Configuration, selected: Boolean) {
        // Read before the change, so listeners get true only when the selection moves between none
        // and some, e.g. unselecting the last selected configuration gives true != false, i.e.
        // true.
        val hadSelection: Boolean = hasSelectedConfigurations()
        configurations[configuration] = selected
        for (listener in listeners) {
            listener.onSelectionChanged(hadSelection != hasSelectedConfigurations())
            listener.refreshView()
        }
        // Recap listeners are told after every panel listener has refreshed.
        recapListeners.forEach { it.updateRecapContent() }
    }

    /**
     * A null listener is allowed so that init can set the first display mode without
     * registering anything.
     */
    override fun addListener(listener: PanelListener?) {
        listener?.let { listener ->
            listeners.add(listener)
        }

        // The first call, even with a null listener from init, sets the NORMAL display mode once.
        if (!initialized) {
            setDisplayMode(BaseFragment.Mode.NORMAL)
            initialized = true
        }
    }

    override fun removeListener(listener: PanelListener) {
        listeners.remove(listener)
    }

    /**
     * Disposes every pending task and resets the listeners of any confirm dialog still held under
     * one of the tags.
     */
    override fun refreshFragments() {
        asyncRunner.disposeAll()
        DialogTag.values().forEach { dialogTag ->
            (activity!!.supportFragmentManager.findFragmentByTag(dialogTag.tag(this)) as ConfirmDialogFragment?)?.resetListeners()
        }
    }

    override val project: Project
        get() = recapState!!.project

    override fun init() {
        addListener(null)
    }

    /**
     * Parse the content of [origin]
     *
     * @return Null if origin is [AnalyticsEvent.ADD_TO_CART], a sender type else
     */
    private fun resolveSenderType(): OutputKind? {
        // Only these three origins are accepted; any other origin throws.
        return when (origin) {
            AnalyticsEvent.ADD_TO_CART -> null
            AnalyticsEvent.DIRECT_SEND_BUTTON_MAIN -> OutputKinds.main(
                activity!!
            )
            AnalyticsEvent.DIRECT_SEND_BUTTON_SECONDARY -> OutputKinds.secondary(
                activity!!
            )
            else -> throw IllegalArgumentException("Unsuported origin : " + origin.name)
        }
    }

    override val senderController: SenderController
        get() {
            val key: ProcessId = processId
            return when (key) {
                // All four recap ids share the activity's SENDER_IN_ACTIVITY process, cast to
                // SenderController.
                ProcessId.RECAP_CART, ProcessId.RECAP_ONLY, ProcessId.RECAP_PROJECT, ProcessId.RECAP_SEND -> {
                    val sender: ConfiguratorAccess? = activity!!.getProcess(
                        ProcessId.SENDER_IN_ACTIVITY
                    )
                    sender as SenderController
                }
                else -> throw IllegalArgumentException("Cannot find recap instance key $key")
            }
        }

    override fun refreshListeners() {
        for (listener in listeners) {
            listener.refreshView()
        }
    }

    /**
     * Panel listeners reload their items before redrawing, and recap listeners are told
     * afterwards.
     */
    private fun notifyListeners() {
        for (listener in listeners) {
            listener.updateItems()
            listener.refreshView()
        }
        recapListeners.forEach { it.onContentChanged() }
    }

    // --- order --- //
    private fun prepareRecap() {
        // Cart adds queue a task on a copy of the project with an empty list to fill, while direct
        // sends resolve the output kind again.
        when (origin) {
            AnalyticsEvent.ADD_TO_CART -> {
                val views = ArrayList<ProjectRecapView>()
                val project = recapState!!.project.copy()
                asyncRunner.add(
                    TaskType.PROJECT_PREPARATION,
                    ProjectSaveAction(this, views, project)
                )
            }
            AnalyticsEvent.DIRECT_SEND_BUTTON_MAIN, AnalyticsEvent.DIRECT_SEND_BUTTON_SECONDARY -> {
                val type = resolveSenderType()!!
                // A furniture link opens the URL of the first basic configuration only when the
                // store has a link, and no task is queued either way.
                if (type === OutputKind.FURNITURE_LINK) {
                    if (recapState!!.hasFurnitureLink()) {
                        val url = recapState!!.project.basicConfigurations().first().furniture().url()!!
                        LinkOpener.open(activity!!, url)
                    }
                    return
                }
                // Every other output kind queues a load task carrying that kind.
                val views = ArrayList<ProjectRecapView>()
                asyncRunner.add(
                    TaskType.PROJECT_PREPARATION,
                    ProjectRecapLoader(this, views, type)
                )
            }
            else -> throw IllegalArgumentException("Unsuported origin : " + origin.name)
        }
    }

    override fun onStart() {
        super.onStart()
        // A ProjectNameDialog still held by the fragment manager gets this controller's draft and
        // button listeners again.
        val dialog = activity!!.supportFragmentManager.findFragmentByTag(DialogTag.PROJECT_NAME.tag(this)) as ProjectNameDialog?
        dialog?.run {
            setDraftListener(draftListener)
            positiveListener = dialogClickListener
        }
    }

    /**
     * A null project is ignored; otherwise the session project takes its id, the project is opened
     * and the recap state is updated to it.
     */
    fun applyProject(project: Project?) {
        project?.let {
            val app = ConfiguratorApp.configurator()
            app.projectSession.projectHolder.project.setId(it.id())
            app.openProject(it)
            recapState!!.updateProject(it)
        }
    }

    /**
     * Saves one project per group of recap views and applies each saved project.
     */
    fun saveProjects(views: List<ProjectRecapView>, saveForUser: Boolean) {
        // One save per project group, and applyProject runs after each one.
        for (projectViews in (ConfiguratorApp.getRecapMailGenerator() as RecapMailGenerator).groupByProject(views)) {
            // Saving for the user is requested only when asked for and the recap project is not
            // yet saved for the user.
            val forUser = saveForUser && !recapState!!.project.isSavedForUser
            val saved = DataLayerManager.projects().saveProject(projectViews.project(), recapState!!.project, forUser)
            // The projects section is refreshed after each save, but only once the controller has
            // been initialized.
            if (initialized) {
                activity!!.refreshSection(AppNavigation.Section.PROJECTS)
            }
            applyProject(saved)
        }
    }

    /**
     * The action runs only when the returned Completable is subscribed.
     */
    fun createSaveTask(views: List<ProjectRecapView>): Completable {
        val action = RecapProjectsAction(this, views)
        return Completable.fromAction(action)
    }

    /**
     * Deletes the draft's file and clears its path; nothing happens when no path is set.
     */
    private fun clearProjectName() {
        if (projectDraft.filePath != null) {
            FileHelper.deleteFile(projectDraft.filePath!!)
            projectDraft.filePath = null
        }
    }

    // --- recap panel fragment --- //
    private val recapListeners = HashSet<RecapListener>()

    override var defaultMode: RecapPanel.ViewMode = RecapPanel.ViewMode.LIST

    override val content: RecapPanel.ViewMode
        get() = viewMode

    override val selectedConfigurations: Map<Configuration, Boolean>
        get() = configurations

    /** A total is shown only when each configuration selected for sending shows its price. */
    override fun canDisplayPrices(): Boolean = configurations.filterValues { it }.keys.all { it.displayPrice() }

    override fun addRecapListener(listener: RecapListener) {
        recapListeners.add(listener)
    }

    override fun removeRecapListener(listener: RecapListener) {
        recapListeners.remove(listener)
    }

    override fun submitForm(result: SenderFormResult?) {
        result?.let { setFormResult(it) }
    }

    override fun goBack() = resetSelection()

    /** Adds the saved recap [views] to the cart, and tells the user. */
    fun addToCart(views: List<ProjectRecapView>) {
        // Stored under the same task key, so refreshFragments disposes it; the result is observed
        // on the main thread, success shows the added-to-cart message and errors go to
        // ErrorDisplayConsumer.
        asyncRunner.add(
            TaskType.PROJECT_PREPARATION,
            DataProviderHolder.dataProvider().addToCart(views).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { activity.showMessage(getString(R.string.added_to_cart)) },
                ErrorDisplayConsumer(this, 1)
            )
        )
    }

    /** Loads the recap again from its state, after a send. */
    fun reload() {
        // Selections are rebuilt from the store's instance ids, not from the current map; nothing
        // happens before the first loadState.
        recapState?.let { loadState(it) }
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Adds to [views] (a list still being filled by its owner) the recap view of each
         * configuration selected for sending.
         */
        @JvmStatic
        fun fillRecapViews(controller: RecapController, views: List<ProjectRecapView>) {
            // The list is cast to a mutable list and filled in place.
            val project = controller.recapState!!.project
            @Suppress("UNCHECKED_CAST")
            val target = views as MutableList<ProjectRecapView>
            // Only selected configurations are added, in the map's iteration order.
            for ((configuration, selected) in controller.configurations) {
                if (selected) target.add(ProjectRecapView.classicUsage(configuration, project))
            }
        }

        /** The work that makes the recap views of the selected configurations into [views]. */
        @JvmStatic
        fun createRecapSingle(controller: RecapController, views: List<ProjectRecapView>): Completable =
            Completable.fromAction { fillRecapViews(controller, views) }
    }
}
