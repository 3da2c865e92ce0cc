package app.configurator.controller

import app.command.CommandFactory
import app.command.Commands
import app.configuration.ConfiguratorController
import app.configuration.ControllerBase
import app.configurator3.ConfiguratorApp
import app.parts.PartRemovalContext
import app.resources.ResourceLoader
import app.session.LoadRequest
import app.session.ProjectSession
import app.session.ProjectSession.CacheEvent
import app.util.Pair
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.enums.project.EnvironmentType
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture
import com.talrerel.osmose.core.model.objects.server.BasePart
import errors.Result
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import parts.PartDisplayContext
import parts.ResultHolder
import q7.ConfigurationStore

/**
 * The configurator's project loader: brings a submitted project state (its files, then its
 * configurations) and single parts onto the screen, in step with the 3D mode, which may still be
 * loading. Its states: [state] for the loads, the 3D mode's ([get3dState]) and the model's
 * ([getModelState]).
 */
class ConfiguratorModel : ControllerBase() {

    enum class LoadState { IDLE, LOADING_DATA, LOADING_PART_DATA, LOADED }

    enum class State3d { NOT_LOADED, LOADED }

    enum class ModelState { ABSENT, LOADING_DATA, WAITING_FOR_3D, LOADING_IN_3D, DISPLAYED }

    var state = LoadState.IDLE
        private set

    private var state3d = State3d.NOT_LOADED

    private var modelState = ModelState.ABSENT

    /** The id of the last part load, and the parts loads still running, by id. */
    private var lastLoadId = 0L
    private val partLoads = HashMap<Long, PartDisplayContext>()

    /** What the loader is busy with, as the AR guidance asks it. */
    val productLoader = ProductLoader()

    fun attach(controller: ConfiguratorController) {
        this.controller = controller
    }

    fun detach() {
        controller = null
        // The screen goes with its 3D: the next one's start rebuilds the 3D mode (Reset3dModelOp),
        // so its project waits for its 3D rather than going to the 3D of the screen that went.
        state = LoadState.IDLE
    }

    fun get3dState(): State3d = state3d

    fun set3dState(state: State3d) {
        state3d = state
    }

    fun getModelState(): ModelState = modelState

    fun setModelState(state: ModelState) {
        modelState = state
    }

    fun setLoadingState(state: LoadState) {
        this.state = state
    }

    /**
     * Shows [store] in place of the project on screen, the way its load mode says: its files are
     * fetched first, then it goes to the 3D scene once the 3D mode is up.
     */
    fun submitUpdateMode(store: ConfigurationStore) = execute { scope ->
        val request = LoadRequest(store)
        scope.projectSession.loadRequests.add(request)
        ApplyConfigurationTask(this, scope, request).invoke()
        LoadConfigurationTask(this, request, scope).invoke()
    }

    /** A new load starts: earlier part progress is dropped on a clean load. */
    fun resetState(scope: ConfiguratorController, request: LoadRequest) {
        state = LoadState.LOADING_DATA
        modelState = ModelState.LOADING_DATA
        if (request.loadMode.isClean()) {
            scope.projectSession.choiceCallbacks.clear()
        }
        scope.projectSession.listener.onLoadingStarted()
    }

    /** The files [request] needs locally. */
    fun buildRequest(request: LoadRequest): ResourceLoader.Request = ResourceLoader.Request(request.documents())

    /**
     * The files of a load are local: the latest request goes to the 3D scene now if the 3D mode is
     * up, else once it is (FinishLoading3dHandler). A load already taken by a newer one is done.
     */
    fun onDataLoaded(scope: ConfiguratorController) {
        val requests = scope.projectSession.loadRequests
        if (requests.isEmpty()) return
        if (state3d == State3d.LOADED) {
            modelState = ModelState.LOADING_IN_3D
            val request = requests.current()
            scope.projectSession.clearLoadRequests()
            loadIn3d(scope, request)
        } else {
            modelState = ModelState.WAITING_FOR_3D
        }
    }

    /** The files of a load could not be fetched: the load is dropped and the error reported. */
    fun onDataFailed(scope: ConfiguratorController, error: Throwable) {
        scope.projectSession.clearLoadRequests()
        state = LoadState.IDLE
        modelState = ModelState.ABSENT
        ConfiguratorApp.errorReporter().report(Result.ResultFactory.failure(error).value)
        scope.dialogManager.refreshLoading()
    }

    /**
     * Puts the state of [request] on screen: the session takes its project, and its listener hears
     * which configurations came, stayed and went (all of them on a clean load), and whether the
     * load changed the project (rather than opening one).
     */
    fun loadIn3d(scope: ConfiguratorController, request: LoadRequest) {
        val session = scope.projectSession
        val current = session.configuration
        val store = request.state
        val previous = current.project.allConfigurations()
        val shown = request.configurations()
        val clean = request.loadMode.isClean()
        val previousIds = previous.map { it.instanceId() }.toSet()
        val shownIds = shown.map { it.instanceId() }.toSet()
        val added = if (clean) shown else shown.filter { it.instanceId() !in previousIds }
        val updated = if (clean) emptyList() else shown.filter { it.instanceId() in previousIds }
        val deleted = if (clean) previous else previous.filter { it.instanceId() !in shownIds }
        for (configuration in store.configurationsToRemove) {
            store.project.removeConfiguration(configuration.instanceId())
        }
        // A clean load starts a new selection; the others keep the one on screen unless the state
        // carries its own.
        if (clean) current.replaceProject(store.project) else current.updateProject(store.project)
        if (store.selectedInstanceIds().isNotEmpty()) current.select(store.selectedInstanceIds())
        current.loadMode = store.loadMode
        if (store.mode3d != null) current.mode3d = store.mode3d
        session.listener.onProjectChanged(current.project, false, added, updated, deleted, false, store.isModified)
        // The configurations that went or changed leave the engine's scene (all of them on a clean load); the
        // structures of those that came or changed go into it, under their instance ids.
        if (Commands.isReady()) for (configuration in deleted + updated) Commands.addQueryCommand(
            null, configuration.instanceId(), -1L, false, null, ModelScopeCallback(this, scope, 0)
        )
        if (Commands.isReady()) CommandFactory.instance.loadModels((added + updated).mapNotNull { configuration ->
            configuration.structure()?.let { StructureModelLoader().load(it, configuration.instanceId().toString()).value }
                ?.apply { objectId = configuration.instanceId() }
        }, false, null, ModelScopeCallback(this, scope, 0))
        // Then their accessories, on them.
        val accessories = (added + updated).flatMap { accessoryModels(it, it.accessories().values) }
        if (accessories.isNotEmpty() && Commands.isReady()) {
            CommandFactory.instance.loadModels(accessories, false, null, ModelScopeCallback(this, scope, 0))
        }
        // Then the camera frames the scene: an opened project with the animated turn, once shown
        // again, an added or changed furniture at once.
        if (Commands.isReady()) CommandFactory.instance.createCommand(!clean, clean)
        modelState = ModelState.DISPLAYED
        state = LoadState.LOADED
        scope.dialogManager.refreshLoading()
    }

    /** The 3D mode was rebuilt: the whole project on screen is loaded into it again. */
    fun fullReload() {
        controllerOp {
            val store = projectSession.configuration.copyState()
            store.loadMode = ConfigurationStore.LoadMode.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS
            this@ConfiguratorModel.submitUpdateMode(store)
        }
    }

    /** Shows [capture] as the project's environment (the frozen modes' background). */
    fun showCapture(capture: BaseCapture) = execute { scope ->
        val store = scope.projectSession.configuration.copyState()
        val environment = store.project.environment()
        if (capture.type() == BaseCapture.CaptureType.WHITEPAGE) {
            environment.whitePageCaptures().set(capture as WhitePageCapture)
            environment.setType(EnvironmentType.WHITEPAGE_CAPTURE)
        } else {
            environment.userCaptures().merge(listOf(capture as UserCapture))
            environment.setType(EnvironmentType.USER_CAPTURE)
        }
        store.loadMode = ConfigurationStore.LoadMode.UPDATE_CAPTURE
        submitUpdateMode(store)
    }

    /**
     * Puts the part of [request] on its configuration: none means the shades of the configuration's
     * theme. An accessory first takes off the accessories at its place. Unless [force], a part the
     * configuration already shows is not loaded again.
     */
    fun applyChange(request: PartDisplayContext, force: Boolean) = execute { scope ->
        val part = request.part
        if (part == null) {
            loadParts(scope, request, AllShadesSupplier(request), emptyList<Any>())
            return@execute
        }
        val configuration = request.configuration
        if (!force && (configuration.accessories().containsValue(part) || configuration.shades().containsValue(part))) {
            request.callbacks?.forEach { it.run() }
            return@execute
        }
        if (part.partType() === ModelType.accessory) {
            val removal = PartRemovalContext(configuration, part)
            removal.keepPart = true
            removal.source = request.partChooserItem
            val replaced = AccessoryUnloader(removal, scope).invoke()
            if (replaced.isNotEmpty()) {
                RemovePartsFunction(this, removal, HashSet()).invoke(replaced)
            }
        }
        StoreDisplayedPartOp(request, this, emptyList(), emptyList()).invoke(scope)
    }

    /** Loads [context]'s part, or the parts [shades] gives when it has none. */
    fun loadParts(scope: ConfiguratorController, context: PartDisplayContext, shades: () -> List<*>, ids: List<*>) {
        val part = context.part
        val parts: List<BasePart<*, *>> = if (part != null) listOf(part) else shades().filterIsInstance<BasePart<*, *>>()
        val loadId = ++lastLoadId
        partLoads[loadId] = context
        state = LoadState.LOADING_PART_DATA
        for (each in parts) {
            scope.projectSession.postCacheEvent(
                CacheEvent.START_CACHE_LOADING, context.configuration, each, context.partChooserItem
            )
        }
        StartLoadingAction(this, scope, loadId, parts, context.partChooserItem).invoke()
    }

    /** Fetches the models of the parts of load [loadId], then puts them on their configuration. */
    fun startLoading(scope: ConfiguratorController, loadId: Long, parts: List<BasePart<*, *>>, item: PartChooserItem?) {
        val context = partLoads[loadId] ?: return
        val documents = parts.flatMap { (it as? FurniturePart)?.models().orEmpty() }
        val pending: MutableSet<BasePart<*, *>> = LinkedHashSet(parts)
        ResourceLoader.download(
            ResourceLoader.LoadObserverRequest(ConfigurationPositionUpdater(scope, context)),
            ResourceLoader.Request(documents)
        ).then(
            { runOp(PartsLoadedOp(loadId, LoadedPartsAction(this, context, Pair(parts, ResultHolder(null)), pending))) },
            { error -> runOp(PartsLoadedOp(loadId, LoadFailureAction(this, error, context, pending))) }
        )
    }

    /**
     * Stores the part of [context] as loaded once its structure ([task]) is read off the UI
     * thread.
     */
    fun storePartsAndLoad(
        scope: ConfiguratorController,
        context: PartDisplayContext,
        task: () -> Any?,
        partInstances: List<PartInstance>
    ) {
        val part = context.part ?: return
        val loadId = ++lastLoadId
        partLoads[loadId] = context
        state = LoadState.LOADING_PART_DATA
        val parts = listOf(part)
        scope.projectSession.postCacheEvent(CacheEvent.START_CACHE_LOADING, context.configuration, part, context.partChooserItem)
        Single.fromCallable { ResultHolder(task()) }
            .subscribeOn(Schedulers.io())
            .subscribe(
                // StoreDisplayedPartOp has stored the part already: nothing more is stored once it is loaded.
                { holder -> runOp(PartsLoadedOp(loadId, LoadedPartsAction(this, context, Pair(emptyList(), holder), parts.toMutableSet()))) },
                { error -> runOp(PartsLoadedOp(loadId, LoadFailureAction(this, error, context, parts.toMutableSet()))) }
            )
    }

    /** The parts of a load are shown: they go on their configuration, and the scene is updated. */
    fun applyLoadedParts(
        scope: ConfiguratorController,
        instanceId: Long,
        parts: List<BasePart<*, *>>,
        item: PartChooserItem?,
        result: ResultHolder
    ) {
        val session = scope.projectSession
        state = LoadState.LOADED
        val configuration = session.configuration.findConfiguration(instanceId) ?: return
        for (part in parts) {
            configuration.storeDisplayedPart(part)
        }
        session.updater.refresh(session.configuration.project, updated = listOf(configuration))
        // A loaded accessory enters the scene on its configuration's furniture.
        val accessories = accessoryModels(configuration, parts + listOfNotNull(result.structure as? BasePart<*, *>))
        if (accessories.isNotEmpty() && Commands.isReady()) {
            CommandFactory.instance.loadModels(accessories, false, null, ModelScopeCallback(this, scope, 0))
        }
    }

    /**
     * The models of the accessories among [parts], each built on [configuration]'s furniture (the
     * scene object of its instance id), on the anchor its place names.
     */
    private fun accessoryModels(configuration: Configuration, parts: Collection<BasePart<*, *>>) =
        parts.filter { it.partType() === ModelType.accessory }.map { part ->
            FurnitureModelLoader().load(part as FurniturePart, part.id().toString()).value.apply {
                objectId = configuration.instanceId()
                hostName = part.relationship().location().firstTargetAsAnchor().targetFor3D()
            }
        }

    /** The parts of a load failed: their progress is cancelled and the error reported. */
    fun applyLoadFailure(
        scope: ConfiguratorController,
        error: Throwable,
        instanceId: Long,
        parts: List<BasePart<*, *>>,
        item: PartChooserItem?
    ) {
        val session = scope.projectSession
        state = LoadState.LOADED
        val configuration = session.configuration.findConfiguration(instanceId)
        if (configuration != null) {
            for (part in parts) {
                session.postCacheEvent(CacheEvent.CANCEL_LOADING, configuration, part, item)
            }
        }
        ConfiguratorApp.errorReporter().report(Result.ResultFactory.failure(error).value)
    }

    /** A failure with its [callback], run once the failure is handled. */
    fun handleLoadError(
        scope: ConfiguratorController,
        error: Throwable,
        instanceId: Long,
        parts: List<BasePart<*, *>>,
        source: PartChooserItem?,
        callback: Runnable?
    ) {
        applyLoadFailure(scope, error, instanceId, parts, source)
        callback?.run()
    }

    inner class ProductLoader {
        /** A whole project state is being fetched or put into the 3D scene. */
        fun isBigLoadInProgress(): Boolean =
            modelState == ModelState.LOADING_DATA || modelState == ModelState.WAITING_FOR_3D ||
                modelState == ModelState.LOADING_IN_3D

        /** Products are on their way: a submitted state not shown yet, or parts loading. */
        fun areProductsCurrentlyLoading(session: ProjectSession): Boolean =
            !session.loadRequests.isEmpty() || partLoads.isNotEmpty()
    }

    /**
     * Ends part load [loadId] with [action]; a successful one then runs its context's callbacks
     * (a failed one ran them already).
     */
    private inner class PartsLoadedOp(
        private val loadId: Long,
        private val action: (ConfiguratorController) -> Any?
    ) : (ConfiguratorController) -> Unit {
        override fun invoke(scope: ConfiguratorController) {
            val context = partLoads.remove(loadId)
            action(scope)
            if (action is LoadedPartsAction) {
                context?.callbacks?.forEach { it.run() }
            }
        }
    }
}
