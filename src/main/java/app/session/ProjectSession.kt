package app.session

import app.configuration.PartChooser
import app.configurator.controller.ArDisplayController
import app.configurator.controller.GuidanceController
import app.gdx.flows.Tracking
import app.guidance.GuidanceState
import app.scene.Transform
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.enums.project.EnvironmentType
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.utils.parts.ShadeRotationData
import q7.ConfigurationStore
import app.configurator3.AppImplementation
import app.configurator3.ConfiguratorApp
import com.talrerel.osmose.core.model.objects.runtime.InstanceState
import com.talrerel.osmose.core.model.objects.server.parts.categories.PartCategory
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import views.ViewLimits

/**
 * The state of the project open in the configurator: the project and its selection, the 3D mode,
 * the AR, display and toolbox states, the guidance and tracking state, and the per-part cache
 * progress. Every change is reported to the [Listener] the controller hands in.
 */
class ProjectSession(val listener: Listener) {

    /** The project on screen, with its selection. Callers read it under several names. */
    @JvmField val configuration = ProjectState()
    @JvmField val projectState: ProjectState = configuration
    @JvmField val projectHolder: ProjectState = configuration
    @JvmField val displayed: ProjectState = configuration
    @JvmField val configurator: ProjectState = configuration
    @JvmField val configurationStore: ProjectState = configuration

    /** The 3D mode (scene) the session shows. */
    var scene: Mode3d = Mode3d.VIEWER
        private set
    val mode: Mode3d get() = scene
    val settings: Mode3d get() = scene

    private var initialized = false

    var arState: ArDisplayController.ArState = ArDisplayController.ArState.IDLE
    val currentState: ArDisplayController.ArState get() = arState
    var arEvent: GuidanceState.ArEvent? = null
    var selectedIndex: Short = 0
    var displayState: ArDisplayController.DisplayState = ArDisplayController.DisplayState.HIDDEN
        private set
    var toolboxState: ArDisplayController.ToolboxState = ArDisplayController.ToolboxState.HIDDEN
        private set

    /** Tells the listener that the AR, display or toolbox state changed. */
    val changeNotifier = ChangeNotifier()

    var guidanceStep: GuidanceController.Step = GuidanceController.Step.IDLE
    var guidanceVisibility: GuidanceController.Visibility = GuidanceController.Visibility.HIDDEN
    var state: Tracking.GuidanceState = Tracking.GuidanceState.SEARCHING
        set(value) {
            field = value
            listener.onTrackingUpdated()
        }
    var trackingLevel: Int = 1
    @JvmField var orientation: GuidanceState.GuidanceOrientation? = null
    var sceneScale: Float = 0.0f

    /** Set while a capture reload is pending, until the controller unbinds. */
    var capturePending: Boolean = false
    var lastEvent: CacheEvent? = null

    @JvmField val updater: Updater = object : Updater {
        override fun refresh() = changeNotifier.notifyChanged()

        override fun refresh(
            project: Project,
            firstConfigurator: Boolean,
            added: Collection<Configuration>,
            updated: Collection<Configuration>,
            deleted: Collection<Configuration>,
            configuratorOpen: Boolean,
            replacing: Boolean,
        ) {
            listener.onProjectChanged(project, firstConfigurator, added, updated, deleted, configuratorOpen, replacing)
        }

        override fun invalidate(configurationId: Long, partId: Long) {
            listener.onPartVisibilityChanged(configurationId, partId)
        }
    }

    val pendingUpdates = mutableListOf<Configuration>()
    val pendingRemovals = mutableListOf<Configuration>()
    val pendingPositions = mutableMapOf<Long, Transform>()
    val pendingAccessories = mutableMapOf<app.util.Pair<Long, Long>, Transform>()
    val pendingItem = PendingItem()
    val history = mutableListOf<CacheEvent>()
    val hiddenConfigurations = mutableSetOf<Long>()
    val hiddenParts = mutableSetOf<Pair<Long, Long>>()
    val lockedConfigurations = mutableSetOf<Long>()
    val poiStates = mutableMapOf<Long, Long?>()
    val shadeStates = mutableMapOf<Long, ShadeRotationData>()
    val editorState = mutableListOf<Any?>()
    private val searches = mutableMapOf<PartChooser.PartLoadingInfo, ShadeSearch>()

    /** Download progress of the parts being loaded, by [CacheCallback.key]. */
    val choiceCallbacks = mutableMapOf<Pair<Long, Any>, CacheCallback>()

    /** The project states submitted to the project loader and not yet shown. */
    val loadRequests = LoadRequest.Queue()

    fun clearLoadRequests() = loadRequests.clear()

    /** The project on screen as the toolbox lists it. */
    val toolbox = ToolboxContent()

    inner class ToolboxContent {
        val content: ProjectState
            get() = configuration
    }

    fun isInitialized(): Boolean = initialized

    fun initialize() {
        initialized = true
    }

    fun setMode(mode: Mode3d) {
        val usedCamera = scene.useCamera()
        scene = mode
        if (mode.useCamera() && !usedCamera) listener.onCameraStarted()
        if (!mode.useCamera() && usedCamera) listener.onCameraStopped()
    }

    fun setArState(arState: ArDisplayController.ArState, forced: Boolean) {
        if (forced || this.arState != arState) {
            this.arState = arState
            changeNotifier.notifyChanged()
        }
    }

    fun setState(arState: ArDisplayController.ArState, forced: Boolean = false) = setArState(arState, forced)

    fun setDisplayState(displayState: ArDisplayController.DisplayState) {
        if (this.displayState != displayState) {
            this.displayState = displayState
            changeNotifier.notifyChanged()
        }
    }

    fun setToolboxState(toolboxState: ArDisplayController.ToolboxState) {
        if (this.toolboxState != toolboxState) {
            this.toolboxState = toolboxState
            changeNotifier.notifyChanged()
        }
    }

    /** Replaces the selection with [ids] (the scene's [-1] is nothing selected); returns whether it changed. */
    fun select(ids: List<Long>, notify: Boolean): Boolean {
        val changed = configuration.select(ids.filter { it != -1L })
        if (changed && notify) listener.onSelectionChanged(configuration.selectedConfiguration())
        return changed
    }

    fun setPoiSelection(objectId: Long?, poiId: Long?) {
        poiStates.clear()
        if (objectId != null) poiStates[objectId] = poiId
    }

    /** The accessory of the selected configuration whose POI is selected, if any. */
    fun selectedAccessory(): Accessory? {
        val selected = configuration.selectedConfiguration() ?: return null
        return poiStates.keys.firstNotNullOfOrNull { selected.accessoryForInstanceId(it) }
    }

    /** The user's shade search in the chooser opened on [info], kept while the session lives. */
    fun search(info: PartChooser.PartLoadingInfo): ShadeSearch = searches.getOrPut(info) { ShadeSearch() }

    fun isPartVisible(configurationId: Long, partId: Long): Boolean =
        !hiddenConfigurations.contains(configurationId) && !hiddenParts.contains(Pair(configurationId, partId))

    /**
     * Opens [project] in place of the current one; [firstConfigurator] is handed to the listener,
     * with the configurations that came and went (none when the saved copy of the project on
     * screen comes back; its selection then stays).
     */
    fun openProject(project: Project, firstConfigurator: Boolean = false) {
        val previous = configuration.project.allConfigurations()
        val previousIds = previous.map { it.instanceId() }.toSet()
        val ids = project.allConfigurations().map { it.instanceId() }.toSet()
        if (ids == previousIds) configuration.updateProject(project) else configuration.replaceProject(project)
        listener.onProjectChanged(project, firstConfigurator, project.allConfigurations().filter { it.instanceId() !in previousIds },
            emptyList(), previous.filter { it.instanceId() !in ids }, false, true)
    }

    /**
     * The part of [type] placed where [instance] stands on the configuration [instanceId]: null
     * when there is none, unless [strict], which throws then.
     */
    fun loadPart(instanceId: Long, instance: PartInstance, type: ModelType, strict: Boolean): BasePart<*, *>? {
        val location = instance.location()
        val found: BasePart<*, *>? = configuration.findConfiguration(instanceId)?.let { configuration ->
            when (type) {
                ModelType.accessory -> configuration.accessoriesOnLocation(location.parentId, location.targets).firstOrNull()
                ModelType.shade -> configuration.shadesOnParent(location.parentId)
                    .firstOrNull { shade -> shade.relationship().location().targets.any { it in location.targets } }
                else -> null
            }
        }
        if (found == null && strict) {
            throw IllegalArgumentException("No $type at ${location.parentId} of configuration $instanceId")
        }
        return found
    }

    fun appliedPart(instanceId: Long, instance: PartInstance, type: ModelType, strict: Boolean): BasePart<*, *>? =
        loadPart(instanceId, instance, type, strict)

    /** The part category the user picked in the open chooser; null shows every category. */
    var selectedCategory: PartCategory<*>? = null

    fun selectedCategory(): PartCategory<*>? = selectedCategory

    /** Whether the camera frames the scene as the screenshot generator's settings say. */
    var isScreenshotMode: Boolean = false
        private set

    /** The screenshot generator frames the scene from its own view angles from now on. */
    fun enableScreenshotMode() {
        isScreenshotMode = true
    }

    /**
     * How the camera frames the scene when it is displayed: the whole scene, from the initial view
     * angles and zoom of the settings (the screenshot generator's angles in screenshot mode). A
     * vertical angle looks down, so it is a negative pitch.
     */
    fun viewSettings(): ViewLimits {
        val app = ConfiguratorApp.configuration()
        val view = ViewLimits()
        if (isScreenshotMode) {
            view.yaw = app.number(AppImplementation.ConfigNumber.SCREENSHOTATOR_VIEW_ANGLE_HORIZONTAL).toFloat()
            view.pitch = -app.number(AppImplementation.ConfigNumber.SCREENSHOTATOR_VIEW_ANGLE_VERTICAL).toFloat()
        } else {
            view.yaw = app.number(AppImplementation.ConfigNumber.CAMERA_INITIAL_VIEW_ANGLE_HORIZONTAL).toFloat()
            view.pitch = -app.number(AppImplementation.ConfigNumber.CAMERA_INITIAL_VIEW_ANGLE_VERTICAL).toFloat()
            val zoom = app.number(AppImplementation.ConfigNumber.CAMERA_INITIAL_POSITION_FACTOR).toFloat()
            if (zoom > 0f) view.zoom = zoom
        }
        return view
    }

    /** Turns the shades placed like [instance] on the configuration [instanceId] a quarter turn. */
    fun rotateShades(instanceId: Long, instance: PartInstance, multiple: Boolean, autoApplyMode: AutoApplyMode) =
        setShadeRotation(instanceId, instance, true)

    /** Turns the shades placed like [instance] on the configuration [instanceId], or back. */
    fun toggleShadeRotation(instanceId: Long, instance: PartInstance) {
        val configuration = configuration.findConfiguration(instanceId) ?: return
        setShadeRotation(instanceId, instance, !configuration.instanceState(instance.location().parentId).isRotated)
    }

    /**
     * Stores the rotation of the item [instance] stands on and tells the listener the textures to
     * turn: each target of the instance, on that item.
     */
    private fun setShadeRotation(instanceId: Long, instance: PartInstance, rotated: Boolean) {
        val configuration = configuration.findConfiguration(instanceId) ?: return
        val location = instance.location()
        configuration.instanceState(location.parentId).isRotated = rotated
        val offset = if (rotated) InstanceState.ROTATED_OFFSET_VALUE else 0f
        val rotations = location.targets.map { ShadeRotationData.Rotation(it.targetFor3D(), location.parentId) }
        val data = ShadeRotationData(offset, rotations)
        shadeStates[instanceId] = data
        listener.onShadeRotationChanged(configuration, data)
    }

    fun setProjectId(id: Long) {
        configuration.project.setId(id)
    }

    /** Drops the project [projectId] when it is the one open, so that it is not saved again. */
    fun forgetProject(projectId: Long) {
        if (configuration.project.id() == projectId) configuration.project.setId(-1L)
    }

    fun reset() {
        configuration.replaceProject(Project())
        configuration.project.environment().setType(EnvironmentType.NONE)
        choiceCallbacks.clear()
        searches.clear()
        arState = ArDisplayController.ArState.IDLE
        displayState = ArDisplayController.DisplayState.HIDDEN
        listener.onSceneCleared()
    }

    /** Stops the device camera, when the scene uses it. */
    fun stop() {
        if (scene.useCamera()) listener.onCameraStopped()
    }


    /**
     * A cache event of [part] on [configuration]: it is recorded, the progress of the chooser
     * item [source] is updated and the listener told.
     */
    fun postCacheEvent(event: CacheEvent, configuration: Configuration, part: BasePart<*, *>, source: Any?) {
        lastEvent = event
        history.add(event)
        when (event) {
            CacheEvent.START_CACHE_LOADING -> listener.onLoadingStarted()
            CacheEvent.FINISH_CACHE_LOADING, CacheEvent.FINISH_CACHE_UNLOADING ->
                listener.onAccessoryChanged(configuration, part as? Accessory)
            else -> Unit
        }
        if (source != null) {
            val key = CacheCallback.key(configuration.instanceId(), source)
            val callback = choiceCallbacks.getOrPut(key) { CacheCallback(configuration.instanceId(), source) }
            callback.event = event
            if (event.isFinal) choiceCallbacks.remove(key)
            listener.onCallback(callback)
        }
    }

    fun onPartEvent(event: CacheEvent, configuration: Configuration, part: BasePart<*, *>, source: Any?) =
        postCacheEvent(event, configuration, part, source)

    fun record(event: CacheEvent, configuration: Configuration, part: BasePart<*, *>, source: Any?) =
        postCacheEvent(event, configuration, part, source)

    /** The project on screen with its selection: a [ConfigurationStore] that also finds configurations. */
    class ProjectState : ConfigurationStore() {
        fun configurations(): List<Configuration> = project.allConfigurations()

        fun findConfiguration(instanceId: Long): Configuration? = project.getConfiguration(instanceId, true)

        fun findById(instanceId: Long): Configuration? = findConfiguration(instanceId)

        fun selectedIds(): List<Long> = selectedInstanceIds()

        fun hasSelection(): Boolean = selectedInstanceIds().isNotEmpty()

        fun selectedConfigurations(): List<Configuration> = selectedInstanceIds().mapNotNull { findConfiguration(it) }

        fun selectedItems(): List<Configuration> = selectedConfigurations()

        /** The one selected configuration, or null with no or several selected. */
        fun selectedConfiguration(): Configuration? = selectedConfigurations().singleOrNull()

        fun currentConfiguration(): Configuration? = selectedConfiguration()

        fun hasSavedProject(): Boolean = project.isSaved()

        fun displayedProject(): Project = project

        /** Whether the environment keeps a room configuration that the project does not show. */
        fun hasHiddenRoomConfiguration(): Boolean = roomConfiguration(true) != null

        /**
         * [hidden]: the environment's room configuration while the project lacks it; else the
         * room configuration the project shows. Null when there is none.
         */
        fun roomConfiguration(hidden: Boolean): Configuration? =
            if (hidden) {
                project.environment().room().configuration
                    ?.takeIf { project.getConfiguration(it.instanceId(), true) == null }
            } else {
                project.allConfigurations().firstOrNull { it.isRoom() }
            }

        /** Takes the room configuration out of the project shown; the environment keeps it (see [hasHiddenRoomConfiguration]). */
        fun hideRoomConfiguration() {
            roomConfiguration(false)?.let { project.removeConfiguration(it.instanceId()) }
        }

        /** Takes the configurations [ids] out of [state]'s project, keeping copies of them as its removals. */
        fun removeConfigurations(state: ConfigurationStore, ids: List<Long>) {
            for (id in ids) {
                val configuration = state.project.getConfiguration(id, true) ?: continue
                state.configurationsToRemove.add(configuration.copy())
                state.project.removeConfiguration(id)
            }
        }
    }

    class PendingItem {
        /** Whether the item being added replaces the selected one. */
        var isReplacement: Boolean = false
    }

    inner class ChangeNotifier {
        fun notifyChanged() {
            listener.refreshProjectBar(false)
        }
    }

    /** The download progress of one chooser item (or other load source) of one configuration. */
    class CacheCallback(val instanceId: Long, val item: Any) {
        var downloaded: Long = 0L
        var total: Long = 0L
        var event: CacheEvent? = null

        companion object {
            @JvmStatic
            fun key(instanceId: Long, item: Any): Pair<Long, Any> = Pair(instanceId, item)
        }
    }

    enum class CacheEvent(val isFinal: Boolean) {
        START_CACHE_LOADING(false),
        FINISH_CACHE_LOADING(true),
        CANCEL_LOADING(true),
        WILL_REMOVE_FROM_3D(false),
        FINISH_CACHE_UNLOADING(true),
        UNLOADING_FROM_CACHE_ERROR(true),
    }

    /** Whether a chosen accessory is loading, shown or failed. */
    enum class AccessoryState { LOADING, DISPLAYED, ERROR }

    interface Updater {
        /** The session's state changed (guidance, editor state): the view shows it again. */
        fun refresh()

        fun refresh(
            project: Project,
            firstConfigurator: Boolean = false,
            added: Collection<Configuration> = emptyList(),
            updated: Collection<Configuration> = emptyList(),
            deleted: Collection<Configuration> = emptyList(),
            configuratorOpen: Boolean = false,
            replacing: Boolean = false,
        )

        fun updateSelection(
            project: Project,
            firstConfigurator: Boolean,
            added: Collection<Configuration>,
            updated: Collection<Configuration>,
            deleted: Collection<Configuration>,
            replacing: Boolean = false,
        ) = refresh(project, firstConfigurator, added, updated, deleted, false, replacing)

        fun invalidate(configurationId: Long, partId: Long)
    }

    interface Listener {
        fun onCameraStarted()
        fun onCameraStopped()
        fun onLoadingStarted()
        fun onAccessoryStateChanged(state: AccessoryState)
        fun onTrackingUpdated()
        fun onCaptureUpdated(capture: BaseCapture, force: Boolean)
        fun refreshProjectBar(horizontal: Boolean)
        fun onShadeRotationChanged(config: Configuration, result: ShadeRotationData)
        fun onProjectChanged(
            project: Project,
            firstConfigurator: Boolean,
            addedConfig: Collection<Configuration>,
            updatedConfig: Collection<Configuration>,
            deletedConfig: Collection<Configuration>,
            configuratorOpen: Boolean,
            fullRebuild: Boolean,
        )
        fun onSelectionChanged(configuration: Configuration?)
        fun onPartVisibilityChanged(configurationId: Long, partId: Long)
        fun onAccessoryChanged(configuration: Configuration?, accessory: Accessory?)
        fun onSceneLoadingStarted()
        fun onSceneLoadingFinished()
        fun onSceneCleared()

        /** Progress of a chooser item; the controller has no chooser of its own to tell. */
        fun onCallback(callback: CacheCallback) {}
    }
}
