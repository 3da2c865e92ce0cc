package app.settings2

import app.configuration.PartChooser
import app.configuration2.Configurator
import app.configuration2.DisposableManager
import app.configurator3.ConfiguratorApp
import app.panel.ProcessDefinitions.ProcessId
import app.toolbox.ConfiguratorRequest
import app.views.ChooserViewModel
import app.views.SelectionView
import datalayer.DataLayerManager
import errors.Result
import io.reactivex.rxjava3.functions.Consumer

/**
 * The part chooser screen's controller: the sections it shows ([chooserData], set by
 * DispatchFunction kind 0), the selection for each target configuration, and its view.
 */
class ChooserController(processId: ProcessId?) : BaseController(processId) {

    class ViewHolder {
        @JvmField
        var view: SelectionView? = null
    }

    @JvmField
    val viewHolder = ViewHolder()

    private val model = ChooserViewModel.State()

    private val subscriptions = DisposableManager()

    var chooserData: PartChooser.SectionsConfiguration? = null

    fun getState(): ChooserViewModel.State = model

    fun state(): ChooserViewModel.State = model

    /** The configurations the chooser applies to: those of its loading info. */
    private fun targetIds(): List<Long> = chooserData?.loadingInfo?.getIds().orEmpty()

    fun hasMultipleTargets(): Boolean = targetIds().size > 1

    fun currentMode(): PartChooser.ChooserState.ChooserMode = model.mode ?: PartChooser.ChooserState.ChooserMode.BOTH

    /**
     * Opens the chooser on the configuration panel's [request]: the configurator's part chooser
     * gives the sections, which DispatchFunction kind 0 hands to this controller. Themes are the
     * configurations' themes; accessories and shades are those of a config point (ConfigurationChooser),
     * the structure's shades when the request comes from the toolbox.
     */
    fun open(request: ConfiguratorRequest) {
        val chooser = ConfiguratorApp.configurator().navigator
        val chooserState = if (request.target == ConfiguratorRequest.Target.TARGET_THEMES) chooser.getCurrentState()!!
            else chooser.getCompatibilityTargets(request.layoutMode() ?: return) ?: return
        model.mode = chooserState.getChooserMode()
        model.progress.active = true
        val info = chooserState.getPartLoadingInfo()
        val sections = when (chooserState.getChooserMode()) {
            PartChooser.ChooserState.ChooserMode.THEMES -> chooser.observeConfigurations(info)
            PartChooser.ChooserState.ChooserMode.STRUCTURE_SHADES, PartChooser.ChooserState.ChooserMode.ACCESSORY_SHADES -> chooser.observeShades(info)
            else -> chooser.observeAccessories(info)
        }
        @Suppress("UNCHECKED_CAST")
        subscriptions.replace("ChooserSections") {
            sections.map(DispatchFunction(this) as io.reactivex.rxjava3.functions.Function<PartChooser.SectionsConfiguration, Any>)
                .subscribe({}, ProjectLoadConsumer(this, 1) as Consumer<Throwable>)
        }
    }

    /** Shows the chooser's sections in [mode]; the loading is over. */
    fun display(mode: PartChooser.ChooserState.ChooserMode) {
        model.mode = mode
        model.progress.active = false
        if (attached) activity.runOnUiThread(ViewRunnable(this, 2))
    }

    override fun refreshView() {
        if (attached) viewHolder.view?.refresh()
    }

    override fun dispose() {
        subscriptions.disposeAll()
    }

    companion object {
        /** The selection shown: the first target's with several targets, else the one selection. */
        @JvmStatic
        fun getSelection(owner: ChooserController): PartChooser.Selection? =
            if (owner.hasMultipleTargets()) owner.model.selectionsById[owner.targetIds().first()] else owner.model.selection

        @JvmStatic
        fun getViewHolder(owner: ChooserController): ViewHolder = owner.viewHolder

        /** Opens the first section, once. */
        @JvmStatic
        fun openFirstModule(owner: ChooserController) {
            owner.model.openOnLoad = false
            if (owner.chooserData?.sections.isNullOrEmpty()) return
            owner.model.openSection = 0
            openCurrentSectionsInUi(owner)
        }

        @JvmStatic
        fun openCurrentSectionsInUi(owner: ChooserController) {
            owner.viewHolder.view?.refreshModules()
        }

        /** Loads the saved project [id] in the 3D scene; a project that can't be read is an error shown. */
        @JvmStatic
        fun loadProject(owner: ChooserController, id: Long) {
            val project = DataLayerManager.projects.findProject(id)
            if (project == null) {
                owner.activity.showMessage(Result.ResultFactory.failure(NoSuchElementException("No project $id")).error.message)
                return
            }
            @Suppress("UNCHECKED_CAST")
            Configurator.loadProject(owner.subscriptions, ProjectLoadConsumer(owner, 1) as Consumer<Throwable>, project)
        }
    }
}
