/*
 * Coordinates the 3D configurator: it owns the sub-controllers (editor, dialogs, model loader,
 * part chooser, screenshots, scripts, toolbox, guidance, AR display) and a ProjectSession whose
 * anonymous listener turns session events into saves, toolbox updates, engine commands and
 * listener broadcasts. User input enters through onInput and goes to the sub-controller that owns
 * it, to commands appended to CommandQueue's buffer, or to a copied ConfigurationState handed to
 * projectLoader.submitUpdateMode. The lifecycle is bind, then onStart/onStop and onPause/onResume,
 * then unbind; an open request made before onStart waits in pendingOpen. on3DDisplayed sends the
 * display settings to the engine and subscribes the streams the current Mode3d needs under
 * ControllerTask keys, which unbind disposes.
 */
package app.configuration

import app.analytics.Analytics
import app.analytics.AnalyticsEvents
import app.bookmarks.BookmarksRepository
import app.cache.CacheAccess
import app.environment.Environments
import app.command.CommandQueue
import app.command.Commands
import app.command2.AdvancedSelectionCommand
import app.commands.BackgroundColorCommand
import app.command2.CameraModeCommand
import app.command2.ConfigPoiColorCommand
import app.command2.ConfigurePointCloudCommand
import app.command2.EditorClearCommand
import app.command2.EditorLoadCommand
import app.command2.EditorRedoCommand
import app.command2.EditorUndoCommand
import app.command2.PostFilterCommand
import app.command2.RenderRefreshCommand
import app.command2.RotateTextureCommand
import app.command2.ScreenshotSizeCommand
import app.command2.SelectionScaleCommand
import app.command2.SetColorAdjustmentCommand
import app.command2.SetFovFactorCommand
import app.command2.SetHudStateCommand
import app.command2.SetOpacityCommand
import app.commands.DemoRotationCommand
import app.command2.ParameterizedCommand
import app.command2.SetViewModeCommand
import app.command2.ToggleCommand
import components.ComponentSystem as Components
import app.configurator.controller.StoreDisplayedPartOp
import app.configurator.controller.ApplyThemeOp
import app.configurator.controller.ArDisplayController
import app.configurator.controller.RemovePartsFunction
import app.parts.PartRemovalContext
import app.configurator.controller.ConfiguratorModel
import app.configurator.controller.DialogController
import app.configurator.controller.GuidanceController
import app.configurator.controller.ListenerRegistry
import app.configurator.controller.PartDisplayState
import app.configurator.controller.ResetGuidanceOp
import app.configurator.controller.Reset3dModelOp
import app.configurator.controller.TrackingChangedOp
import app.controller.AbstractGenerator
import app.configurator3.AppImplementation as AppConfiguration
import app.configurator3.ConfiguratorApp
import app.configuration4.ModelDataLevel
import app.editor.EditorDisplayedOp
import capture.EditorManager
import app.editor.Editors
import app.editor.LoadWhitePageCaptureOp
import app.editor.PauseWhitePageOp
import app.editor.ResetVerticalityOp
import app.editor.ResumeWhitePageOp
import app.editor.StartWhitePageCaptureOp
import app.editor.ValidateMaskOp
import app.editor.ValidateVerticalityOp
import selection.SelectionGroups
import errors.Result as ErrorReport
import app.export.LoadSuccessLogger
import app.export.ConsumeResultAction
import app.export.ScriptRunner
import app.export.ScreenshotScriptController
import app.export.ScreenshotScriptController.ScriptScope
import app.export.ScreenshotScriptController.ScriptType
import app.export.Scripts
import app.export.ExecutionControl
import capture.Renderer
import app.export.StopScriptsOp
import app.gdx.flows.Tracking
import app.reactive.DataMapper
import app.configuration2.ScreenshotNames
import com.talrerel.osmose.core.model.objects.server.PointOfInformation
import app.input.InputSource
import app.loading.DataUnavailableException
import app.configuration.ErrorLogger
import cache.CacheManager
import app.navigation.NavigationFunctions
import app.poi2.PoiType
import app.configuration3.Preferences
import feedback.ModeDialog as DialogKind
import app.rating.RatingCallback
import functional.Callback
import io.reactivex.rxjava3.functions.Consumer
import app.rating.RatingStats
import app.rating.RatingUpdate
import app.rating.StateFlag
import app.render2.RenderModeManager
import editing.WhitePageEditorMode
import editing.YUpEditorMode as YUpEditionMode
import color.Color2
import app.requests.AccessoryChangeRequest
import app.requests.PartChangeRequest
import app.screenshot.ScreenshotMode
import q7.ConfigurationStore as ConfigurationState
import app.session.ProjectSession
import app.streams.StreamFunctions
import app.streams.StreamMapper
import app.streams.VerticalityResultHandler
import app.configuration2.IncrementFurnitureVariant
import app.configuration2.DecrementFurnitureVariant
import app.configuration2.RxUtils
import app.configuration2.ScreenshotNames.ScreenshotType
import app.support.SubscriptionKeys
import app.support.toDimensionStyle
import app.toolbox.AccessoryChangedOp
import app.toolbox.ConfigurationViewListenerAddedOp
import app.toolbox.ConfigureAccessoriesOp
import app.toolbox.ConfigureShadesOp
import app.toolbox.ConfiguratorRequest
import app.toolbox.CreateProjectOp
import app.toolbox.EmptyClickOp
import app.toolbox.MultiSelectionOp
import app.toolbox.PriceToggleOp
import app.toolbox.ResetToolboxOp
import app.toolbox.SelectionChangedOp
import app.toolbox.TogglePoicOp
import app.configurator2.ItemCategory as Toolbox
import app.toolbox.ToolboxController
import app.toolbox.ToolboxStartOp
import app.toolbox.UpdateProjectBarOp
import app.ui.listeners2.AccessoryListener
import app.ui.listeners2.AnalyticsListener
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent as Input
import app.ui.listeners2.ConfigurationViewListener
import app.ui.listeners2.DismissListener
import app.ui.listeners2.ExportListener
import app.ui.listeners2.FlagListener
import app.ui.listeners2.MenuListener
import app.ui.listeners2.PanelListener
import app.ui.listeners2.ProjectListener
import app.ui.listeners2.RefreshListener
import app.ui.listeners2.SavingListener
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.math.Rectangle
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.enums.project.EnvironmentType
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.environments.UserCaptures
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import com.talrerel.osmose.core.model.utils.parts.ShadeRotationData
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Completable
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.Serializable
import java.util.Timer
import app.configurator3.AppImplementation
import app.services.AppServices
import kotlinx.coroutines.flow.FlowCollector
import app.scene.StringPair
import errors.Result.ResultFactory
import io.reactivex.rxjava3.schedulers.Schedulers

class ConfiguratorController : AbstractGenerator(), ConfiguratorAccess, ConfiguratorView, Configurator {

    /**
     * Set by markSaved to System.currentTimeMillis() and returned by savedTime; null until the
     * first markSaved.
     */
    var lastSaveTime: Long? = null
    /**
     * An open request (mode, configuration state, project id) kept while the controller is not
     * started. onStart replays it through openWhenReady and then clears it, and restoreMode falls
     * back to its mode when given no mode.
     */
    var pendingOpen: Triple<Mode3d?, ConfigurationState?, Long?>? = null
    /**
     * Gets the listener registry and is shown in onStart; onStop drops the registry again and
     * unbind sets its state to DISPLAYED.
     */
    val overlayController = PartDisplayState()
    /**
     * The sub-controllers below are created once with the controller; bind attaches each of them
     * to this controller and unbind detaches or resets them.
     */
    @JvmField val editorManager = EditorManager()
    @JvmField val listenerManager = ListenerRegistry()
    @JvmField val dialogManager = DialogController()
    @JvmField val projectLoader = ConfiguratorModel()
    /**
     * The part chooser, returned by navigator() and by displayState; bind attaches it and unbind
     * resets its state.
     */
    @JvmField val navigator = PartChooserController(ConfigurationChooser())
    @JvmField val screenshotManager = ScreenshotController()
    @JvmField val scriptManager = ScreenshotScriptController()
    @JvmField val toolboxManager = ToolboxController()
    /**
     * Its timers get a new Timer in onStart and are cancelled and nulled in onStop; switchMode
     * resets it with ResetGuidanceOp on each scene change.
     */
    val guidance = GuidanceController()
    /** The AR display: the tracking state and what the AR view shows, told of the project's loading. */
    val arController = ArDisplayController()
    /** The configurations selected in the 3D view. */
    val selection = Selection()

    /**
     * clear passes an empty id list with true to ProjectSession.select, the same call
     * ControllerConsumer kind 3 makes with the ids picked in the engine.
     */
    inner class Selection {
        /** Unselects every configuration, and tells the listeners. */
        fun clear() {
            projectSession.select(emptyList(), true)
        }
    }
    /**
     * The session reports to this anonymous listener; its callbacks forward events to the
     * registered listeners, change the toolbox, append engine commands, or save through
     * ConfiguratorApp.projectPersistence(). They read listenerManager and toolboxManager, which
     * are set before this field in declaration order.
     */
    @JvmField val projectSession: ProjectSession = ProjectSession(object : ProjectSession.Listener {
        override fun onCameraStarted() {
            // Camera start and stop are passed to every dismiss listener in the registry's order.
            for (listener in listenerManager.dismissListeners) {
                listener.onCameraStarted()
            }
        }

        override fun onCameraStopped() {
            for (listener in listenerManager.dismissListeners) {
                listener.onCameraStopped()
            }
        }

        override fun onLoadingStarted() {
            // Only the project listeners hear that loading started; scene loading events further
            // down go to the dismiss listeners instead.
            for (listener in listenerManager.projectListeners) {
                listener.onLoadingStarted()
            }
        }

        override fun onAccessoryStateChanged(state: ProjectSession.AccessoryState) {
            for (listener in listenerManager.accessoryListeners) {
                listener.onAccessoryStateChanged(state)
            }
        }

        // Only while started and in a camera scene: as soon as the session's state is anything but
        // TRACKING, both POI overlays are switched off. Regaining tracking does not switch them
        // back on here.
        override fun onTrackingUpdated() {
            if (isStarted && projectSession.scene.useCamera()) {
                if (projectSession.state != Tracking.GuidanceState.TRACKING) {
                    toolboxManager.setPoicEnabled(false)
                    toolboxManager.setPoiiEnabled(false)
                }
            }
        }

        // What gets saved depends on the scene: the white-page editor saves the original photo and
        // the camera parameters, the eraser saves the photo, and any other scene saves nothing and
        // also ignores force.
        override fun onCaptureUpdated(capture: BaseCapture, force: Boolean) {
            val destination = when (projectSession.scene) {
                Mode3d.WHITEPAGE_EDITOR -> arrayOf(Environments.SavingMode.ORIGINAL_PHOTO, Environments.SavingMode.CAMERA_PARAMETERS)
                Mode3d.ERASER -> arrayOf(Environments.SavingMode.PHOTO)
                else -> null
            }
            if (destination != null) {
                // Save failures go to ControllerConsumer kind 2, which treats them as a deleted
                // project through onProjectDeleted.
                ConfiguratorApp.projectPersistence().saveBaseCapture(capture, destination, Consumer<Throwable>(ControllerConsumer(this@ConfiguratorController, 2)::accept))
                // With force the capture is applied at once as well: a user capture reloads the
                // project with it, a white-page capture is loaded into the white-page editor, and
                // any other capture type throws IllegalArgumentException.
                if (force) {
                    when (capture.type()) {
                        BaseCapture.CaptureType.USER -> {
                            val session = projectSession
                            // capturePending marks the reload as in flight; unbind sets it back to
                            // false.
                            session.capturePending = true
                            val loader = projectLoader
                            // The reload works on a copy of the live state: the existing user
                            // captures are copied into a fresh UserCaptures, the new capture is
                            // merged in, the copy's project is cleared with clear(true) and its
                            // environment set to USER_CAPTURE, then the merged captures are added
                            // back and the copy is submitted in UPDATE_CAPTURE mode.
                            val state = session.configuration.copyState()
                            val captures = UserCaptures()
                            state.project.environment().userCaptures().copyIn(captures)
                            captures.merge(listOf(capture as UserCapture))
                            state.project.clear(true)
                            state.project.environment().setType(EnvironmentType.USER_CAPTURE)
                            state.loadMode = ConfigurationState.LoadMode.UPDATE_CAPTURE
                            state.project.environment().userCaptures().add(captures.all())
                            loader.submitUpdateMode(state)
                        }
                        BaseCapture.CaptureType.WHITEPAGE -> {
                            // The cast holds because the capture reported the WHITEPAGE type; the
                            // USER branch above relies on the same match for UserCapture.
                            editorManager.whitePage.execute(LoadWhitePageCaptureOp(capture as WhitePageCapture))
                        }
                        else -> throw IllegalArgumentException("Unsupported capture type : ${capture.type()}")
                    }
                }
            }
        }

        override fun refreshProjectBar(horizontal: Boolean) {
            val toolbox = toolboxManager
            // The toolbox redraws its project bar on the UI side with the given horizontal flag.
            toolbox.executeUi(UpdateProjectBarOp(horizontal, toolbox))
        }

        override fun onShadeRotationChanged(config: Configuration, result: ShadeRotationData) {
            // Nothing is sent unless the command engine is ready. Each rotation in the result
            // becomes a texture reference (material, parent id), and one RotateTextureCommand
            // applies the new offset to all of them on the configuration's instance id.
            if (Commands.isReady()) {
                val targets = result.rotations
                    .map { RotateTextureCommand.TextureRef(it.material, it.parentId) }
                    .toTypedArray()
                val callback = ShadeRotationCallback
                val newRotationOffset = result.newRotationOffset
                val instanceId = config.instanceId()
                val command = RotateTextureCommand(CommandQueue.engine)
                command.rotation = newRotationOffset
                command.textures = targets
                command.furnitureId = instanceId
                command.onError = null
                command.onSuccess = callback
                // Commands are appended to the shared buffer in call order and pendingCommands is
                // cleared after each append; the same pattern is used throughout this class.
                CommandQueue.buffer.commands.add(command)
                CommandQueue.buffer.pendingCommands.clear()
            }
        }

        // Persists the change set and refreshes the UI. With any added, updated or deleted
        // configuration, a project saved for the user is saved at once when automatic saving is
        // on, and otherwise only marked modified on a full rebuild; a project not saved for the
        // user is also marked modified on a full rebuild. When all three lists are empty,
        // savedForUser stays false, so even a project saved for the user reaches the second block
        // below.
        override fun onProjectChanged(
            project: Project,
            firstConfigurator: Boolean,
            addedConfig: Collection<Configuration>,
            updatedConfig: Collection<Configuration>,
            deletedConfig: Collection<Configuration>,
            configuratorOpen: Boolean,
            fullRebuild: Boolean
        ) {
            var savedForUser = false
            if (!addedConfig.isEmpty() || !updatedConfig.isEmpty() || !deletedConfig.isEmpty()) {
                if (project.isSavedForUser()) {
                    // Failures of this save go to ControllerConsumer kind 0, which reports the
                    // project as deleted; the second save below uses kind 1 the same way.
                    if (ModelConfiguration.isProjectSavingAutomaticEnabled) {
                        ConfiguratorApp.projectPersistence().saveConfigurationChanges(
                            project, addedConfig, updatedConfig, deletedConfig,
                            Callback<Project>(ControllerActionHandler(this@ConfiguratorController, 0)::call),
                            Consumer<Throwable>(ControllerConsumer(this@ConfiguratorController, 0)::accept)
                        )
                    } else if (fullRebuild) {
                        projectSession.configuration.project.setModified()
                    }
                    // Blocks the second save below, even when automatic saving is off and nothing
                    // was written.
                    savedForUser = true
                } else if (fullRebuild) {
                    projectSession.configuration.project.setModified()
                }
                // The configuration panel is refreshed on the UI thread only while it is the open
                // panel.
                if (toolboxManager.panel == Toolbox.Toolbox.CONFIGURATION) {
                    runOnUiThread(ConfigurationToolboxRefresh)
                }
                // When the configurator is not open, the scripts controller runs LoadSuccessLogger
                // for this change.
                if (!configuratorOpen) {
                    val scripts = scriptManager
                    scripts.execute(LoadSuccessLogger(scripts))
                }
            }
            // A project not saved for the user is saved again if it was already saved, and created
            // otherwise. Example: a new project with one added configuration is not saved, so
            // create is called.
            if (!savedForUser) {
                if (project.isSaved()) {
                    ConfiguratorApp.projectPersistence().saveConfigurationChanges(
                        project, addedConfig, updatedConfig, deletedConfig,
                        Callback<Project>(ControllerActionHandler(this@ConfiguratorController, 1)::call),
                        Consumer<Throwable>(ControllerConsumer(this@ConfiguratorController, 1)::accept)
                    )
                } else {
                    ConfiguratorApp.projectPersistence().create(project)
                }
            }
            // The project bar is redrawn on every change, with firstConfigurator in the place
            // where refreshProjectBar passes its horizontal flag.
            val toolbox = toolboxManager
            toolbox.executeUi(UpdateProjectBarOp(firstConfigurator, toolbox))
        }

        // Switches POI overlays off, never on. The POIC overlay goes off when nothing or a room is
        // selected, or when the selection does not use POIs; the POII overlay goes off when the
        // session has no selection, nothing or a room is reported, or the session has no selected
        // configuration. Example: a non-room furniture that uses POIs, selected in the session,
        // keeps both. The toolbox then always runs SelectionChangedOp.
        override fun onSelectionChanged(configuration: Configuration?) {
            val isRoomOrEmpty = configuration == null || configuration.isRoom()
            if (isRoomOrEmpty || configuration != null && !configuration.isUsingPOIs(false)) {
                toolboxManager.setPoicEnabled(false)
            }
            if (!projectSession.configuration.hasSelection() || isRoomOrEmpty || projectSession.configuration.selectedConfiguration() == null) {
                toolboxManager.setPoiiEnabled(false)
            }
            val toolbox = toolboxManager
            toolbox.executeUi(SelectionChangedOp(toolbox, configuration))
        }

        override fun onPartVisibilityChanged(configurationId: Long, partId: Long) {
            // hidden is the inverse of the session's visibility for this configuration and part,
            // so a visible part sends enabled = false and an invisible one enabled = true.
            if (Commands.isReady()) {
                val callback = PartVisibilityCallback
                val hidden = !projectSession.isPartVisible(configurationId, partId)
                // A hidden part stays in the scene, blended (see-through), with all its children.
                val command = SetOpacityCommand(CommandQueue.engine)
                command.enabled = hidden
                command.furnitureId = configurationId
                command.itemId = partId
                command.applyToChildren = true
                command.onError = null
                command.onSuccess = callback
                CommandQueue.submit(command)
            }
        }

        override fun onAccessoryChanged(configuration: Configuration?, accessory: Accessory?) {
            val toolbox = toolboxManager
            // Both arguments are unused; the toolbox runs AccessoryChangedOp whatever changed.
            toolbox.execute(AccessoryChangedOp(toolbox))
        }

        override fun onSceneLoadingStarted() {
            // Scene loading and clearing go to the dismiss listeners only.
            for (listener in listenerManager.dismissListeners) {
                listener.onSceneLoadingStarted()
            }
        }

        override fun onSceneLoadingFinished() {
            for (listener in listenerManager.dismissListeners) {
                listener.onSceneLoadingFinished()
            }
        }

        override fun onSceneCleared() {
            for (listener in listenerManager.dismissListeners) {
                listener.onSceneCleared()
            }
        }
    })

    /**
     * Rooms do not count toward the limit: added counts only non-room configurations. Example: 8
     * existing basic configurations, adding 3 of which one is a room, with maxConfigs 9: 8 + 2 =
     * 10 > 9, so the maximum dialog is shown and nothing is added. Otherwise a copy of the state
     * receives the configurations and is submitted in ADD_CONFIGURATIONS mode.
     */
    fun addConfigurations(configurations: List<Configuration>) {
        val size = projectSession.configuration.project.basicConfigurations().size
        var added = 0
        for (configuration in configurations) {
            added += if (!configuration.isRoom()) 1 else 0
        }
        if (size + added > ConfiguratorApp.configuration().maxConfigs()) {
            val dialogs = dialogManager
            val type = DialogController.DialogType.MAXIMUM_CONFIG_REACHED
            dialogs.prepare(type, null)
            dialogs.show(type)
        } else {
            val loader = projectLoader
            val current = projectSession.configuration
            val state = current.copyState()
            state.setFlag(true)
            // The live project prepares the incoming configurations before the copy receives them,
            // so they are prepared against the current contents.
            current.project.prepareConfigurationsToAdd(configurations)
            state.project.addConfigurations(configurations)
            state.incremental = false
            state.loadMode = ConfigurationState.LoadMode.ADD_CONFIGURATIONS
            loader.submitUpdateMode(state)
        }
    }

    /**
     * Does nothing when the configuration id is not in the project. A PART_ITEM becomes a
     * PartChangeRequest handed to StoreDisplayedPartOp, with null instance and id lists treated as
     * empty; a THEME_ITEM loads the theme into the configuration at once; any other item type
     * throws IllegalArgumentException.
     */
    fun applyPart(
        configurationId: Long,
        item: PartChooserItem,
        ids: List<Long>?,
        partInstances: List<PartInstance>?,
        autoApplyMode: AutoApplyMode
    ) {
        val configuration = projectSession.configuration.project.getConfiguration(configurationId, true)
        if (configuration != null) {
            when (item.type()) {
                PartChooserItem.PartChooserItemType.PART_ITEM -> {
                    // onDone starts with no runnables and the request carries both the chooser
                    // item and its part.
                    val request = PartChangeRequest(this, configurationId)
                    request.onDone = emptyArray<Runnable>()
                    request.item = item
                    request.part = item.part()
                    request.autoApplyMode = autoApplyMode
                    val loader = projectLoader
                    loader.execute(StoreDisplayedPartOp(request, loader, partInstances ?: emptyList(), ids ?: emptyList()))
                }
                PartChooserItem.PartChooserItemType.THEME_ITEM -> {
                    // The last fully loaded theme is read before loadFrom replaces it, so
                    // ApplyThemeOp receives it as the previous item; with no such theme the
                    // previous item is null.
                    val theme = configuration.themeInstance().lastFullyLoadedTheme()
                    val previous = if (theme != null) PartChooserItem(theme) else null
                    configuration.themeInstance().loadFrom(item.theme())
                    val loader = projectLoader
                    loader.execute(ApplyThemeOp(configurationId, previous, item, loader))
                }
                else -> throw IllegalArgumentException("Unsupported item type : ${item.type()}")
            }
        }
    }

    /**
     * Before onStart the request is only stored in pendingOpen, overwriting an earlier one. Once
     * started, an OpenProjectTask is scheduled under LOADING_DELAY with replace; the task receives
     * the state and project id, while mode3d is only kept in pendingOpen.
     */
    fun openWhenReady(mode3d: Mode3d? = null, state: ConfigurationState? = null, projectId: Long? = null) {
        if (!isStarted) {
            pendingOpen = Triple(mode3d, state, projectId)
            return
        }
        taskScheduler.replace(ControllerTask.LOADING_DELAY, OpenProjectTask(state, this, projectId))
    }

    /**
     * Antialiasing is on only in camera scenes with ENABLE_ANTIALIAS set; the advanced selection
     * effect follows its flag alone. The selection effect command is queued before the post
     * filter, each with its own success callback and no error callback.
     */
    override fun applyQualitySettings() {
        if (Commands.isReady()) {
            val configuration = ConfiguratorApp.configuration()
            val doAA = projectSession.scene.useCamera() && configuration.isEnabled(AppConfiguration.ConfigFlag.ENABLE_ANTIALIAS)
            val selectionCallback = SelectionEffectCallback
            val advancedSelection = configuration.isEnabled(AppConfiguration.ConfigFlag.ENABLE_ADVANCED_SELECTION_EFFECT)
            val selectionCommand = AdvancedSelectionCommand(CommandQueue.engine)
            selectionCommand.meshMode = advancedSelection
            selectionCommand.onError = null
            selectionCommand.onSuccess = selectionCallback
            CommandQueue.submit(selectionCommand)
            val callback = SettingsCallback(configuration, 0)
            val filterCommand = PostFilterCommand(CommandQueue.engine)
            filterCommand.enabled = doAA
            filterCommand.onError = null
            filterCommand.onSuccess = callback
            CommandQueue.submit(filterCommand)
        }
    }

    override fun navigator(): Navigator {
        return navigator
    }

    /**
     * Reached from ControllerConsumer kinds 0 to 2 when a save fails and from PROJECT_SAVE. The
     * error is shown to the user with the localised deleted-project text, the session forgets the
     * project's id, and a user-capture environment is reset to NONE with a switch to AR when it is
     * available, else to VIEWER.
     */
    fun onProjectDeleted(cause: Throwable) {
        val reporter = ConfiguratorApp.configuration()
        val report = ErrorReport.userError(IllegalStateException("Project was deleted !", cause))
        report.showToUser()
        val message = Model.instance().text(Strings.ERROR_PROJECT_DELETED)
        val details = report.details
        details.message = message
        reporter.report(details)
        val session = projectSession
        session.forgetProject(session.configuration.project.id())
        if (projectSession.configuration.project.environment().type() == EnvironmentType.USER_CAPTURE) {
            projectSession.configuration.project.environment().setType(EnvironmentType.NONE)
            switchMode(if (ModelConfiguration.isARAvailable) Mode3d.AR else Mode3d.VIEWER)
        }
    }

    /**
     * Closes the configurator unless something must be shown first. When not started, it closes at
     * once. When started and not forced, with projects enabled (or capture projects in a camera
     * scene), a creation or saving prompt stops the close. After that, unless the app is closing,
     * a pending rating dialog may be shown instead of closing; the dialog's answer later calls
     * close(true, true) through onInput.
     */
    override fun close(force: Boolean, appClosing: Boolean) {
        var exit = false
        if (isStarted) {
            if (!force) {
                if (DataLayerManager.features().isProjectEnabled() || projectSession.scene.useCamera() && DataLayerManager.features().isCaptureProjectEnabled()) {
                    val session = projectSession
                    // An unsaved project needs creation when it holds more than one basic
                    // configuration, or when it is user-modified and the single-product prompt
                    // flag is on. Example: unsaved, one configuration, flag off: no prompt; two
                    // configurations: PROJECT_NEEDS_CREATION.
                    val needsCreation = !session.configuration.hasSavedProject() &&
                        (ModelConfiguration.isProjectSavingPromptSingleProductEnabled && session.configuration.project.isUserModified() ||
                            session.configuration.project.basicConfigurations().size > 1)
                    if (needsCreation) {
                        val dialogs = dialogManager
                        val type = DialogController.DialogType.PROJECT_NEEDS_CREATION
                        dialogs.prepare(type, null)
                        dialogs.show(type)
                        return
                    }
                    // A saved project with user changes asks to be saved; either prompt returns
                    // without closing.
                    if (projectSession.configuration.hasSavedProject() && projectSession.configuration.project.isUserModified()) {
                        val dialogs = dialogManager
                        val type = DialogController.DialogType.PROJECT_NEEDS_SAVING
                        dialogs.prepare(type, null)
                        dialogs.show(type)
                        return
                    }
                }
            }
            if (!appClosing) {
                val rating = StateFlag
                val dialogs = dialogManager
                // An APP_RATING dialog is shown only when the rating update reports it shown; a
                // STORE_FEEDBACK dialog is always shown; with nothing pending nothing is shown and
                // the configurator closes.
                val shown = when (rating.pendingDialog()) {
                    null -> false
                    DialogKind.APP_RATING -> {
                        val isShown = Ref.BooleanRef()
                        // isShown is read right after update returns, so only a callback made
                        // during update counts as shown.
                        rating.update(RatingCallback(isShown))
                        if (isShown.element) {
                            dialogs.showRating(DialogKind.APP_RATING)
                        }
                        isShown.element
                    }
                    DialogKind.STORE_FEEDBACK -> {
                        dialogs.showRating(DialogKind.STORE_FEEDBACK)
                        true
                    }
                }
                if (!shown) {
                    exit = true
                }
            } else {
                exit = true
            }
        } else {
            exit = true
        }
        if (exit) {
            ConfiguratorApp.configuration().closeConfigurator()
        }
    }

    /**
     * Runs toRun on the app's UI scheduler; the subscription is added to taskScheduler under
     * UI_THREAD, the key every call shares.
     */
    fun runOnUiThread(toRun: () -> Unit) {
        taskScheduler.add(
            ControllerTask.UI_THREAD,
            Completable.fromAction(toRun).subscribeOn(ConfiguratorApp.configuration().uiScheduler()).subscribe()
        )
    }

    /**
     * Sends the whole display configuration to the engine: distances, field of view, view mode,
     * quality, HUD, feature toggles from DataLayerManager, scene offset, the session's view
     * settings and the two selection colours, then refreshes the listeners. It returns at once
     * when the engine is not ready, so every later command is queued only when it was ready on
     * entry; the inner isReady checks test it again. Called by onStart and at the end of
     * on3DDisplayed.
     */
    fun applyDisplaySettings() {
        if (!Commands.isReady()) {
            return
        }
        updateMinDistance()
        updateMaxDistance()
        updateCameraFov()
        if (Commands.isReady()) {
            val viewMode = ConfiguratorApp.configuration().viewMode()
            val command = SetViewModeCommand(CommandQueue.engine)
            command.onError = null
            command.onSuccess = null
            command.viewMode = viewMode
            CommandQueue.buffer.commands.add(command)
            CommandQueue.buffer.pendingCommands.clear()
        }
        applyQualitySettings()
        if (Commands.isReady()) {
            val hudMode = ConfiguratorApp.configuration().hudMode()
            val command = SetHudStateCommand(CommandQueue.engine)
            command.state = hudMode
            command.onError = null
            command.onSuccess = null
            CommandQueue.buffer.commands.add(command)
            CommandQueue.buffer.pendingCommands.clear()
        }
        // Both feature toggles share one callback, wrapped with a different index each so the
        // results can be told apart.
        val toggleCallback = FeatureToggleCallback
        val dampingCallback = FeatureCallbackAdapter(toggleCallback, 0)
        val damping = DataLayerManager.features().isMultiFurnitureEnabled()
        val dampingCommand = ToggleCommand(CommandQueue.engine, 7)
        dampingCommand.value = damping
        dampingCommand.onError = null
        dampingCommand.onSuccess = dampingCallback
        CommandQueue.buffer.commands.add(dampingCommand)
        CommandQueue.buffer.pendingCommands.clear()
        val poiHidingCallback = FeatureCallbackAdapter(toggleCallback, 1)
        val enablePoiHiding = DataLayerManager.features().displayOptions().enablePoiHiding
        val poiHidingCommand = ToggleCommand(CommandQueue.engine, 5)
        poiHidingCommand.value = enablePoiHiding
        poiHidingCommand.onError = null
        poiHidingCommand.onSuccess = poiHidingCallback
        CommandQueue.buffer.commands.add(poiHidingCommand)
        CommandQueue.buffer.pendingCommands.clear()
        val sceneOffset = ConfiguratorApp.configuration().sceneOffset()
        val offsetCommand = ParameterizedCommand(CommandQueue.engine, 3)
        offsetCommand.payload = sceneOffset
        CommandQueue.buffer.commands.add(offsetCommand)
        CommandQueue.buffer.pendingCommands.clear()
        val viewSettings = projectSession.viewSettings()
        val viewSettingsCommand = ParameterizedCommand(CommandQueue.engine, 1)
        viewSettingsCommand.payload = viewSettings
        CommandQueue.buffer.commands.add(viewSettingsCommand)
        CommandQueue.buffer.pendingCommands.clear()
        // The main and secondary selection colours go to selection groups 1 and 2; on3DDisplayed
        // sets the same groups' effect scales.
        Commands.addColorCommand(
            SelectionGroups.SelectionGroup.SELECTION_GROUP_1,
            ConfiguratorApp.configuration().color(AppConfiguration.SelectionEffect.SELECTION_MAIN)
        )
        Commands.addColorCommand(
            SelectionGroups.SelectionGroup.SELECTION_GROUP_2,
            ConfiguratorApp.configuration().color(AppConfiguration.SelectionEffect.SELECTION_SECONDARY)
        )
        // Refresh listeners run after every command has been queued.
        onRefresh()
        // Screenshot generator only: screenshot mode is turned on and the render size comes from
        // config. A non-positive height or width replaces both with the screen's size. Example:
        // height 0 and width 1024 give Gdx.graphics' height and width, not 1024.
        if (ModelConfiguration.isScreenshotGenerator) {
            projectSession.enableScreenshotMode()
            var height = ConfiguratorApp.configuration().number(AppConfiguration.ConfigNumber.SCREENSHOTATOR_SIZE_HEIGHT).toInt()
            var width = ConfiguratorApp.configuration().number(AppConfiguration.ConfigNumber.SCREENSHOTATOR_SIZE_WIDTH).toInt()
            if (height <= 0 || width <= 0) {
                height = Gdx.graphics.height
                width = Gdx.graphics.width
            }
            val sizeCommand = ScreenshotSizeCommand(CommandQueue.engine)
            sizeCommand.width = width
            sizeCommand.height = height
            CommandQueue.buffer.commands.add(sizeCommand)
            CommandQueue.buffer.pendingCommands.clear()
            // toInt() truncates the configured factor, so 1.9 becomes 1. In screenshot mode this
            // command is queued after the one on3DDisplayed sends, because on3DDisplayed calls
            // this method last.
            val fovFactor = ConfiguratorApp.configuration().number(AppConfiguration.ConfigNumber.SCREENSHOTATOR_FOV_FACTOR).toInt()
            val fovCommand = SetFovFactorCommand(CommandQueue.engine)
            fovCommand.factor = fovFactor
            CommandQueue.buffer.commands.add(fovCommand)
            CommandQueue.buffer.pendingCommands.clear()
        }
    }

    /**
     * Removes the listener from every registry list; when it is the stored view-mode controller,
     * that reference is dropped too, so viewModeController() and camera throw until another one is
     * added.
     */
    override fun removeListener(listener: Any) {
        listenerManager.removeFromAll(listener)
        if (listener === viewModeController) {
            viewModeController = null
        }
    }

    /**
     * Reached directly, from applyDisplaySettings and through refresh2.
     */
    override fun onRefresh() {
        for (listener in listenerManager.refreshListeners) {
            listener.onRefresh()
        }
    }

    /**
     * Routes each UI event to its handler. Branches that end in return skip the analytics
     * listeners; the others fall through to the loop at the end, which passes the event to every
     * analytics listener. Those are NEXT_PRODUCT, PREVIOUS_PRODUCT, PHOTO, PROJECT_SAVE,
     * PROJECT_SAVING_DENIED, PROJECT_TOP_PRICE, the rating and feedback answers, white-page inputs
     * the editor does not consume, and any input not listed here.
     */
    override fun onInput(input: Input) {
        when (input) {
            Input.ADD_FURNITURE -> {
                toolboxManager.toggle(Toolbox.Toolbox.CATALOG)
                return
            }
            Input.BANNER_COLLAPSE -> {
                val toolbox = toolboxManager
                // Flips the collapsed flag and redraws the banner unless the banner is DISABLED;
                // the flag changes even then.
                toolbox.bannerCollapsed = !toolbox.bannerCollapsed
                if (toolbox.bannerState != ConfigurationViewListener.BannerState.DISABLED) {
                    toolbox.refreshBanner()
                }
                return
            }
            Input.BOOKMARKS -> {
                // The selected configuration's furniture id is toggled in the bookmarks: removed
                // when present, added otherwise. Both subscriptions are added under the key
                // bookmarks_change, and ConfiguratorApp.bookmarks() is cast to
                // BookmarksRepository.
                val configuration = projectSession.configuration.selectedConfiguration()
                if (configuration != null) {
                    val id = configuration.furniture().id()
                    if (ConfiguratorApp.bookmarks().contains(id)) {
                        val bookmarks = ConfiguratorApp.bookmarks()
                        taskScheduler.add("bookmarks_change", (bookmarks as BookmarksRepository).remove(listOf(id)).subscribe())
                    } else {
                        val bookmarks = ConfiguratorApp.bookmarks()
                        taskScheduler.add("bookmarks_change", (bookmarks as BookmarksRepository).add(listOf(id)).subscribe())
                    }
                }
                return
            }
            Input.CART -> {
                // With the cart disabled, the input closes any open panel instead.
                if (DataLayerManager.features().isCartEnabled()) {
                    toolboxManager.toggle(Toolbox.Toolbox.RECAP_CART)
                } else {
                    toolboxManager.open(Toolbox.Toolbox.NO_TOOLBOX)
                }
                return
            }
            Input.CONFIGURE_ACCESSORIES -> {
                val toolbox = toolboxManager
                toolbox.execute(ConfigureAccessoriesOp(toolbox))
                return
            }
            Input.CONFIGURE_SHADES -> {
                val toolbox = toolboxManager
                toolbox.execute(ConfigureShadesOp(toolbox))
                return
            }
            Input.DATASHEET -> {
                toolboxManager.toggle(Toolbox.Toolbox.DATASHEET)
                return
            }
            Input.DIRECT_SEND -> {
                // Ignored while direct send is off. Without the recap, each export listener
                // receives the state with DIRECT_SEND_BUTTON_MAIN, then onInput runs again with
                // that input, which has no branch and so reaches the analytics listeners; with the
                // recap, its panel is toggled.
                if (!ModelConfiguration.isDirectSendEnabled) {
                    return
                }
                if (ModelConfiguration.isDirectSendWithoutRecapEnabled) {
                    val mainInput = Input.DIRECT_SEND_BUTTON_MAIN
                    val state = projectSession.configuration
                    for (listener in listenerManager.exportListeners) {
                        listener.onExportWithEvent(state, mainInput)
                    }
                    onInput(mainInput)
                } else {
                    toolboxManager.toggle(Toolbox.Toolbox.RECAP_DIRECT_SEND)
                }
                return
            }
            Input.DRAWING_BEGIN -> {
                // Needs a current capture. With a photo to display, the scene switches to
                // MASK_EDITOR and the editor is loaded with the photo decoded as a Pixmap plus the
                // stored mask path; a capture without a photo is reported silently, and no capture
                // does nothing.
                val capture = projectSession.configuration.project.environment().currentBaseCapture()
                if (capture != null) {
                    val photo = capture.photoToDisplay()
                    if (photo != null) {
                        switchMode(Mode3d.MASK_EDITOR)
                        val maskAsString = capture.mask()
                        val pixmap = Pixmap(FileHandle(photo))
                        val command = EditorLoadCommand(CommandQueue.engine)
                        command.image = pixmap
                        command.path = maskAsString
                        command.onError = null
                        command.onSuccess = null
                        CommandQueue.buffer.commands.add(command)
                        CommandQueue.buffer.pendingCommands.clear()
                    } else {
                        ConfiguratorApp.configuration().report(ErrorReport.silent(NullPointerException("Capture photo is null")).details)
                    }
                }
                return
            }
            Input.DRAWING_CLEAR -> {
                // Clear, redo and undo go to the drawing editor as bare commands with no
                // callbacks.
                val command = EditorClearCommand(CommandQueue.engine)
                command.onError = null
                command.onSuccess = null
                CommandQueue.buffer.commands.add(command)
                CommandQueue.buffer.pendingCommands.clear()
                return
            }
            Input.DRAWING_REDO -> {
                val command = EditorRedoCommand(CommandQueue.engine)
                command.onError = null
                command.onSuccess = null
                CommandQueue.buffer.commands.add(command)
                CommandQueue.buffer.pendingCommands.clear()
                return
            }
            Input.DRAWING_UNDO -> {
                val command = EditorUndoCommand(CommandQueue.engine)
                command.onError = null
                command.onSuccess = null
                CommandQueue.buffer.commands.add(command)
                CommandQueue.buffer.pendingCommands.clear()
                return
            }
            Input.DRAWING_VALIDATE -> {
                // The same op runs when back is pressed in the mask editor.
                editorManager.execute(ValidateMaskOp)
                return
            }
            Input.EMPTY_CLICK_BY_USER, Input.EMPTY_CLICK_NOT_BY_USER -> {
                val toolbox = toolboxManager
                // Both empty-click inputs share one op; byUser tells the toolbox which one came
                // in.
                val byUser = input == Input.EMPTY_CLICK_BY_USER
                toolbox.execute(EmptyClickOp(byUser, toolbox))
                return
            }
            Input.ERASER_FIX_APPLY,
            Input.ERASER_FIX_BEGIN,
            Input.ERASER_FIX_CANCEL,
            Input.ERASER_FIX_RESET,
            Input.ERASER_FIX_VALIDATE -> {
                // Eraser and line-editor inputs are passed unchanged to those editors.
                editorManager.eraser.onInput(input)
                return
            }
            Input.LINE_EDITOR_BEGIN,
            Input.LINE_EDITOR_CLEAR,
            Input.LINE_EDITOR_VALIDATE_RESULT -> {
                editorManager.lineEditor.onInput(input)
                return
            }
            Input.NEXT_PRODUCT -> {
                // With navigation on and a selection, a variant change of the selected furniture
                // is scheduled with replace under NEXT_PREVIOUS_CONFIGURATION; PREVIOUS_PRODUCT
                // uses the same key.
                if (ModelConfiguration.isConfiguratorNavigationEnabled) {
                    val nextBase = projectSession.configuration.selectedConfiguration()
                    if (nextBase != null) {
                        val subscriptions = taskScheduler
                        val furniture = nextBase.furniture()
                        val selector = StreamFunctions.NEXT_CONFIGURATION
                        subscriptions.replace(
                            SubscriptionKeys.Key.NEXT_PREVIOUS_CONFIGURATION,
                            IncrementFurnitureVariant(furniture, selector, subscriptions)
                        )
                    }
                }
            }
            Input.PHOTO -> {
                // PHOTO asks for a screenshot and still reaches the analytics listeners.
                screenshotManager.requestScreenshot(ScreenshotType.SCREENSHOT, input)
            }
            Input.PREVIOUS_PRODUCT -> {
                if (ModelConfiguration.isConfiguratorNavigationEnabled) {
                    val previousBase = projectSession.configuration.selectedConfiguration()
                    if (previousBase != null) {
                        val subscriptions = taskScheduler
                        val furniture = previousBase.furniture()
                        val selector = NavigationFunctions.PREVIOUS_CONFIGURATION
                        subscriptions.replace(
                            SubscriptionKeys.Key.NEXT_PREVIOUS_CONFIGURATION,
                            DecrementFurnitureVariant(furniture, selector, subscriptions)
                        )
                    }
                }
            }
            Input.PROJECT_SAVE -> {
                // Only a saved project is saved, and only with projects enabled; a save error is
                // handled as a deleted project.
                if (DataLayerManager.features().isProjectEnabled() && projectSession.configuration.hasSavedProject()) {
                    ConfiguratorApp.projectPersistence().saveWithErrorHandler(projectSession.configuration.project) { onProjectDeleted(it) }
                }
            }
            Input.PROJECT_SAVING_DENIED -> {
                // Forced, so the creation and saving prompts are skipped; a pending rating dialog
                // can still be shown.
                close(true)
            }
            Input.PROJECT_TOP_LABEL -> {
                toolboxManager.toggle(Toolbox.Toolbox.RECAP_ONLY)
                return
            }
            Input.PROJECT_TOP_PRICE -> {
                // Without the price popup it acts as PROJECT_TOP_LABEL, and afterwards still
                // reaches the analytics listeners as PROJECT_TOP_PRICE.
                if (ModelConfiguration.isConfiguratorPriceDetailsPopupEnabled) {
                    val dialogs = dialogManager
                    val type = DialogController.DialogType.PRICE_DETAILS
                    dialogs.prepare(type, null)
                    dialogs.show(type)
                } else {
                    onInput(Input.PROJECT_TOP_LABEL)
                }
            }
            Input.PROJECT_TOP_MULTISELECTION -> {
                val toolbox = toolboxManager
                toolbox.execute(MultiSelectionOp(toolbox))
                return
            }
            Input.POIC -> {
                val toolbox = toolboxManager
                // POIC goes through TogglePoicOp, while POII below is flipped on the toolbox
                // directly.
                toolbox.execute(TogglePoicOp(toolbox))
                return
            }
            Input.POII -> {
                val toolbox = toolboxManager
                toolbox.setPoiiEnabled(!toolbox.poiiEnabled)
                return
            }
            Input.PRICE_TOGGLE -> {
                // The price display is toggled in the model for the main catalog before the
                // toolbox redraws on the UI side.
                Model.togglePriceDisplay(ConfiguratorApp.instance().mainCatalog())
                val toolbox = toolboxManager
                toolbox.executeUi(PriceToggleOp(toolbox))
                return
            }
            Input.PROCESSING_STOPPED -> {
                // Only in the white-page editor: processing stops, the session's processor is
                // marked stopped and, when a step is running (currentStep is not -1), that step is
                // cancelled. Example: currentStep 2 marks steps[2] cancelled. The !! needs a
                // white-page session to exist at this point.
                if (projectSession.scene == Mode3d.WHITEPAGE_EDITOR) {
                    val whitePage = editorManager.whitePage
                    whitePage.stopProcessing()
                    val session = whitePage.session!!
                    val processor = session.processor
                    processor.stopped = true
                    val currentStep = processor.currentStep
                    if (currentStep != -1) {
                        processor.steps[currentStep].cancelled = true
                    }
                }
                return
            }
            Input.PROJECT_CREATE -> {
                // In a camera scene with capture projects enabled, a white-page capture starts
                // unless one is already running. Otherwise, with projects enabled, the project is
                // created directly in simplified mode or the project edition panel opens.
                if (projectSession.scene.useCamera() && DataLayerManager.features().isCaptureProjectEnabled()) {
                    val editor = editorManager
                    if (!editor.isCapturing) {
                        editor.execute(StartWhitePageCaptureOp(editor))
                    }
                } else if (DataLayerManager.features().isProjectEnabled()) {
                    if (ModelConfiguration.isProjectSimplifiedCreationEnabled) {
                        toolboxManager.executeUi(CreateProjectOp)
                    } else {
                        toolboxManager.open(Toolbox.Toolbox.PROJECT_EDITION)
                    }
                }
                return
            }
            Input.PROJECT_EDIT -> {
                // Editing is offered only for a project that is already saved.
                if (projectSession.configuration.hasSavedProject()) {
                    toolboxManager.open(Toolbox.Toolbox.PROJECT_EDITION)
                }
                return
            }
            Input.RATING_ACTION_ACCEPT,
            Input.RATING_ACTION_DECLINE,
            Input.RATING_ACTION_LATER,
            Input.RATING_TEST_ACCEPT,
            Input.RATING_TEST_DECLINE,
            Input.RATING_TEST_LATER,
            Input.RATING_UNHAPPY_ACCEPT,
            Input.RATING_UNHAPPY_DECLINE,
            Input.RATING_UNHAPPY_LATER,
            Input.STORE_FEEDBACK_DECLINE,
            Input.STORE_FEEDBACK_FINISH -> {
                // Answers from the rating and store-feedback dialogs, applied to whichever dialog
                // is pending; with none pending nothing happens. Most answers dismiss the dialog
                // and call close(true, true), which then closes since appClosing is true.
                val rating = StateFlag
                val dialogs = dialogManager
                if (rating.pendingDialog() != null) {
                    when (rating.pendingDialog()) {
                        DialogKind.APP_RATING -> {
                            val stats = RatingStats
                            // An input of the other dialog kind throws IllegalArgumentException: a
                            // store-feedback answer while APP_RATING is pending, or a rating
                            // answer while STORE_FEEDBACK is pending.
                            when (input) {
                                // A positive answer logs RATING_GOOD, postpones the next prompt by
                                // 6 days and opens the store rating; this is the one answer that
                                // leaves the configurator open.
                                Input.RATING_ACTION_ACCEPT -> {
                                    Analytics.events().log(AnalyticsEvents.Action.RATING_GOOD)
                                    dialogs.dismiss(DialogController.DialogType.RATING)
                                    rating.postpone(days = 6)
                                    ConfiguratorApp.configuration().openStoreRating()
                                }
                                Input.RATING_TEST_ACCEPT -> {
                                }
                                Input.RATING_TEST_DECLINE -> {
                                    stats.recordDecline()
                                }
                                Input.RATING_UNHAPPY_ACCEPT -> {
                                    // The rating state is updated with RatingUpdate(2) before
                                    // dismissing and closing.
                                    rating.update(RatingUpdate(2))
                                    dialogs.dismiss(DialogController.DialogType.RATING)
                                    ConfiguratorApp.configurator().close(true, true)
                                }
                                Input.RATING_UNHAPPY_DECLINE, Input.RATING_UNHAPPY_LATER -> {
                                    Analytics.events().log(AnalyticsEvents.Action.RATING_BAD)
                                    stats.recordDecline()
                                    dialogs.dismiss(DialogController.DialogType.RATING)
                                    ConfiguratorApp.configurator().close(true, true)
                                }
                                Input.RATING_TEST_LATER -> {
                                    rating.postpone(days = 1)
                                    dialogs.dismiss(DialogController.DialogType.RATING)
                                    ConfiguratorApp.configurator().close(true, true)
                                }
                                // Later and decline on the first question both log RATING_GOOD and
                                // postpone by one day.
                                Input.RATING_ACTION_LATER, Input.RATING_ACTION_DECLINE -> {
                                    Analytics.events().log(AnalyticsEvents.Action.RATING_GOOD)
                                    rating.postpone(days = 1)
                                    dialogs.dismiss(DialogController.DialogType.RATING)
                                    ConfiguratorApp.configurator().close(true, true)
                                }
                                else -> throw IllegalArgumentException("Unsupported input $input")
                            }
                        }
                        DialogKind.STORE_FEEDBACK -> {
                            when (input) {
                                Input.STORE_FEEDBACK_DECLINE, Input.STORE_FEEDBACK_FINISH -> {
                                    if (input == Input.STORE_FEEDBACK_DECLINE) {
                                        val preferences = DataLayerManager.preferences()
                                        val key = Preferences.Key.STORE_FEEDBACK_DECLINE_COUNT
                                        // The decline count is read with a default of 0 and stored
                                        // plus one, so the first decline stores 1.
                                        preferences.putInt(key, preferences.getInt(key, 0) + 1)
                                        Analytics.events().log(AnalyticsEvents.Action.STORE_FEEDBACK_DECLINED)
                                    }
                                    dialogs.dismiss(DialogController.DialogType.RATING)
                                    ConfiguratorApp.configurator().close(true, true)
                                }
                                else -> throw IllegalArgumentException("Unsupported input $input")
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            Input.REMOVE_FURNITURE -> {
                // Every selected configuration is removed through a state copy prepared by
                // removeConfigurations; an empty selection does nothing.
                val ids = projectSession.configuration.selectedIds()
                if (!ids.isEmpty()) {
                    val loader = projectLoader
                    val current = projectSession.configuration
                    val state = current.copyState()
                    current.removeConfigurations(state, ids)
                    loader.submitUpdateMode(state)
                }
                return
            }
            Input.REPLACE_FURNITURE -> {
                toolboxManager.toggle(Toolbox.Toolbox.CATALOG_REPLACE)
                return
            }
            Input.RESET -> {
                // In the verticality scene the verticality is reset. Otherwise, with the engine
                // ready, camera scenes first ask the menu listeners to reset the view, then the
                // toggle is sent with true.
                if (projectSession.scene == Mode3d.VERTICALITY) {
                    editorManager.execute(ResetVerticalityOp)
                } else if (Commands.isReady()) {
                    if (projectSession.scene.useCamera()) {
                        resetView()
                    }
                    val command = ToggleCommand(CommandQueue.engine, 9)
                    command.value = true
                    command.onError = null
                    command.onSuccess = null
                    CommandQueue.buffer.commands.add(command)
                    CommandQueue.buffer.pendingCommands.clear()
                }
                return
            }
            Input.SETTINGS -> {
                toolboxManager.toggle(Toolbox.Toolbox.SETTINGS)
                return
            }
            Input.SCREENSHOTATOR_TOOLS_OPENING -> {
                toolboxManager.toggle(Toolbox.Toolbox.SCREENSHOTATOR_TOOLS)
                return
            }
            Input.SCREENSHOTATOR_CLEAR_OUTPUT,
            Input.SCREENSHOTATOR_SHARE_OUTPUT,
            Input.SCREENSHOTATOR_DOWNLOAD_OUTPUT,
            Input.SCREENSHOTATOR_REPORT_DIMENSION_CHECKER_ALL,
            Input.SCREENSHOTATOR_REPORT_NO_CONFIGURATION_ALL,
            Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_ALL,
            Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_ALL_DETAILED,
            Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_CURRENT,
            Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_CURRENT_DETAILED,
            Input.SCREENSHOTATOR_EXPORT_MODELS_CURRENT,
            Input.SCREENSHOTATOR_EXPORT_MODELS_1_LEVEL_CURRENT,
            Input.SCREENSHOTATOR_EXPORT_MODELS_ALL,
            Input.SCREENSHOTATOR_EXPORT_MODELS_1_LEVEL_ALL,
            Input.SCREENSHOTATOR_EXPORT_JSON_CURRENT,
            Input.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_LEVEL_1_ALL,
            Input.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_LEVEL_1_CURRENT,
            Input.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_ALL,
            Input.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_CURRENT,
            Input.SCREENSHOTATOR_SCREENSHOTS_POSSIBILITIES_ALL,
            Input.SCREENSHOTATOR_SCREENSHOTS_POSSIBILITIES_CURRENT,
            Input.SCREENSHOTATOR_SCREENSHOTS_FURNITURES_ALL,
            Input.SCREENSHOTATOR_SCREENSHOTS_FURNITURE_CURRENT,
            Input.SCREENSHOTATOR_SCREENSHOTS_THEMES_CURRENT,
            Input.SCREENSHOTATOR_SCREENSHOTS_THEMES_ALL,
            Input.SCREENSHOTATOR_EXPORT_ACCESSORIES_ALL,
            Input.SCREENSHOTATOR_EXPORT_MODELS_POSSIBILITIES_ALL,
            Input.SCREENSHOTATOR_EXPORT_MODELS_POSSIBILITIES_CURRENT,
            Input.SCREENSHOTATOR_EXPORT_ACCESSORIES_CURRENT -> {
                // Screenshot-generator tools: clearing and exporting the output always run; every
                // other input maps to a script type and scope and starts a ScriptRunner, but only
                // in screenshot-generator mode.
                val scripts = scriptManager
                when (input) {
                    Input.SCREENSHOTATOR_CLEAR_OUTPUT -> scripts.clearOutput(true, true)
                    Input.SCREENSHOTATOR_SHARE_OUTPUT -> scripts.exportOutput(true)
                    Input.SCREENSHOTATOR_DOWNLOAD_OUTPUT -> scripts.exportOutput()
                    Input.SCREENSHOTATOR_REPORT_DIMENSION_CHECKER_ALL,
                    Input.SCREENSHOTATOR_REPORT_NO_CONFIGURATION_ALL,
                    Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_ALL,
                    Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_ALL_DETAILED,
                    Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_CURRENT,
                    Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_CURRENT_DETAILED,
                    Input.SCREENSHOTATOR_EXPORT_MODELS_CURRENT,
                    Input.SCREENSHOTATOR_EXPORT_MODELS_1_LEVEL_CURRENT,
                    Input.SCREENSHOTATOR_EXPORT_MODELS_ALL,
                    Input.SCREENSHOTATOR_EXPORT_MODELS_1_LEVEL_ALL,
                    Input.SCREENSHOTATOR_EXPORT_JSON_CURRENT,
                    Input.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_LEVEL_1_ALL,
                    Input.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_LEVEL_1_CURRENT,
                    Input.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_ALL,
                    Input.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_CURRENT,
                    Input.SCREENSHOTATOR_SCREENSHOTS_POSSIBILITIES_ALL,
                    Input.SCREENSHOTATOR_SCREENSHOTS_POSSIBILITIES_CURRENT,
                    Input.SCREENSHOTATOR_SCREENSHOTS_FURNITURES_ALL,
                    Input.SCREENSHOTATOR_SCREENSHOTS_FURNITURE_CURRENT,
                    Input.SCREENSHOTATOR_SCREENSHOTS_THEMES_CURRENT,
                    Input.SCREENSHOTATOR_SCREENSHOTS_THEMES_ALL,
                    Input.SCREENSHOTATOR_EXPORT_ACCESSORIES_ALL,
                    Input.SCREENSHOTATOR_EXPORT_MODELS_POSSIBILITIES_ALL,
                    Input.SCREENSHOTATOR_EXPORT_MODELS_POSSIBILITIES_CURRENT,
                    Input.SCREENSHOTATOR_EXPORT_ACCESSORIES_CURRENT -> {
                        if (ModelConfiguration.isScreenshotGenerator) {
                            val type: ScriptType
                            val scope: ScriptScope
                            // Each input maps to exactly one (type, scope) pair; one type can
                            // appear with several scopes, as REPORT_POSSIBILITIES does for all
                            // furniture, current furniture and their detailed forms.
                            when (input) {
                                Input.SCREENSHOTATOR_REPORT_DIMENSION_CHECKER_ALL -> { type = ScriptType.REPORT_DIMENSION_CHECKER; scope = ScriptScope.ALL_FURNITURES }
                                Input.SCREENSHOTATOR_REPORT_NO_CONFIGURATION_ALL -> { type = ScriptType.REPORT_NO_CONFIGURATION; scope = ScriptScope.ALL_FURNITURES }
                                Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_ALL -> { type = ScriptType.REPORT_POSSIBILITIES; scope = ScriptScope.ALL_FURNITURES }
                                Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_ALL_DETAILED -> { type = ScriptType.REPORT_POSSIBILITIES; scope = ScriptScope.ALL_FURNITURES_DETAILED }
                                Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_CURRENT -> { type = ScriptType.REPORT_POSSIBILITIES; scope = ScriptScope.CURRENT_FURNITURE }
                                Input.SCREENSHOTATOR_REPORT_POSSIBILITIES_CURRENT_DETAILED -> { type = ScriptType.REPORT_POSSIBILITIES; scope = ScriptScope.CURRENT_FURNITURE_DETAILED }
                                Input.SCREENSHOTATOR_EXPORT_MODELS_CURRENT -> { type = ScriptType.EXPORT_CONFIFURATION; scope = ScriptScope.CURRENT_FURNITURE }
                                Input.SCREENSHOTATOR_EXPORT_MODELS_1_LEVEL_CURRENT -> { type = ScriptType.EXPORT_CONFIFURATION; scope = ScriptScope.CURRENT_LEVEL_1_ACCESSORIES }
                                Input.SCREENSHOTATOR_EXPORT_MODELS_ALL -> { type = ScriptType.EXPORT_CONFIFURATION; scope = ScriptScope.ALL_FURNITURES }
                                Input.SCREENSHOTATOR_EXPORT_MODELS_1_LEVEL_ALL -> { type = ScriptType.EXPORT_CONFIFURATION; scope = ScriptScope.ALL_LEVEL_1_ACCESSORIES }
                                Input.SCREENSHOTATOR_EXPORT_JSON_CURRENT -> { type = ScriptType.SAVE_PROJECT; scope = ScriptScope.CURRENT_FURNITURE }
                                Input.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_LEVEL_1_ALL -> { type = ScriptType.SCREENSHOT_ACCESSORIES; scope = ScriptScope.ALL_LEVEL_1_ACCESSORIES }
                                Input.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_LEVEL_1_CURRENT -> { type = ScriptType.SCREENSHOT_ACCESSORIES; scope = ScriptScope.CURRENT_LEVEL_1_ACCESSORIES }
                                Input.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_ALL -> { type = ScriptType.SCREENSHOT_ACCESSORIES; scope = ScriptScope.ALL_ACCESSORIES }
                                Input.SCREENSHOTATOR_SCREENSHOTS_ACCESSORIES_CURRENT -> { type = ScriptType.SCREENSHOT_ACCESSORIES; scope = ScriptScope.CURRENT_ACCESSORIES }
                                Input.SCREENSHOTATOR_SCREENSHOTS_POSSIBILITIES_ALL -> { type = ScriptType.SCREENSHOT_POSSIBILITIES; scope = ScriptScope.ALL_POSSIBILITIES_COMBINATORICS }
                                Input.SCREENSHOTATOR_SCREENSHOTS_POSSIBILITIES_CURRENT -> { type = ScriptType.SCREENSHOT_POSSIBILITIES; scope = ScriptScope.CURRENT_POSSIBILITIES_COMBINATORICS }
                                Input.SCREENSHOTATOR_SCREENSHOTS_FURNITURES_ALL -> { type = ScriptType.SCREENSHOT_FURNITURES; scope = ScriptScope.ALL_FURNITURES }
                                Input.SCREENSHOTATOR_SCREENSHOTS_FURNITURE_CURRENT -> { type = ScriptType.SCREENSHOT_FURNITURES; scope = ScriptScope.CURRENT_FURNITURE }
                                Input.SCREENSHOTATOR_SCREENSHOTS_THEMES_CURRENT -> { type = ScriptType.SCREENSHOT_THEMES; scope = ScriptScope.CURRENT_FURNITURE_THEMES }
                                Input.SCREENSHOTATOR_SCREENSHOTS_THEMES_ALL -> { type = ScriptType.SCREENSHOT_THEMES; scope = ScriptScope.ALL_FURNITURE_THEMES }
                                Input.SCREENSHOTATOR_EXPORT_ACCESSORIES_ALL -> { type = ScriptType.EXPORT_ACCESSORIES; scope = ScriptScope.ALL_ACCESSORIES }
                                Input.SCREENSHOTATOR_EXPORT_MODELS_POSSIBILITIES_ALL -> { type = ScriptType.EXPORT_CONFIFURATION; scope = ScriptScope.ALL_POSSIBILITIES_COMBINATORICS }
                                Input.SCREENSHOTATOR_EXPORT_MODELS_POSSIBILITIES_CURRENT -> { type = ScriptType.EXPORT_CONFIFURATION; scope = ScriptScope.CURRENT_POSSIBILITIES_COMBINATORICS }
                                Input.SCREENSHOTATOR_EXPORT_ACCESSORIES_CURRENT -> { type = ScriptType.EXPORT_ACCESSORIES; scope = ScriptScope.CURRENT_ACCESSORIES }
                                else -> throw IllegalArgumentException("Unsupported input for scripts : $input")
                            }
                            scripts.execute(ScriptRunner(scripts, type, scope))
                        }
                    }
                    else -> throw IllegalArgumentException("Unknown input for scripts: $input")
                }
                return
            }
            Input.SWITCH_3D -> {
                // From FREEZE it goes to AR when available, else to VIEWER; from VIEWER it goes
                // only to AR and stays when AR is unavailable; any other scene returns to VIEWER.
                when (projectSession.scene) {
                    Mode3d.FREEZE -> {
                        if (ModelConfiguration.isARAvailable) {
                            switchMode(Mode3d.AR)
                        } else {
                            switchMode(Mode3d.VIEWER)
                        }
                    }
                    Mode3d.VIEWER -> {
                        if (ModelConfiguration.isARAvailable) {
                            switchMode(Mode3d.AR)
                        }
                    }
                    else -> switchMode(Mode3d.VIEWER)
                }
                return
            }
            Input.THEMES -> {
                val toolbox = toolboxManager
                // Closes the configuration panel when it is open; otherwise opens the theme
                // configurator for every selected configuration, with the first selected id as
                // target and no selection change.
                if (toolbox.panel == Toolbox.Toolbox.CONFIGURATION) {
                    toolbox.open(Toolbox.Toolbox.NO_TOOLBOX)
                } else {
                    val configurations = ConfiguratorApp.configurator().session().configuration.selectedConfigurations()
                    if (!configurations.isEmpty()) {
                        val ids = configurations.map { it.instanceId() }
                        if (ids.isEmpty()) {
                            throw IllegalArgumentException("Cannot open theme config for 0 configurations")
                        }
                        toolbox.openConfigurator(
                            ConfiguratorRequest(ConfiguratorRequest.Target.TARGET_THEMES, ids.first(), ids, false),
                            false
                        )
                    }
                }
                return
            }
            Input.VERTICALITY_BEGIN -> {
                // Verticality can be started only from the frozen photo.
                if (projectSession.scene == Mode3d.FREEZE) {
                    switchMode(Mode3d.VERTICALITY)
                }
                return
            }
            Input.VERTICALITY_VALIDATE -> {
                editorManager.execute(ValidateVerticalityOp)
                return
            }
            Input.VIDEOS -> {
                toolboxManager.toggle(Toolbox.Toolbox.VIDEOS)
                return
            }
            Input.WEB -> {
                // Opens the selected furniture's URL. When openUrl returns false, the user sees
                // the missing-link error; a null configuration, furniture or URL does nothing.
                val configuration = projectSession.configuration.selectedConfiguration()
                if (configuration != null) {
                    val furniture = configuration.furniture()
                    if (furniture != null) {
                        val url = furniture.url()
                        if (url != null) {
                            val appConfiguration = ConfiguratorApp.configuration()
                            if (!appConfiguration.openUrl(url)) {
                                val report = ErrorReport.userError(IllegalArgumentException("This furniture does not have a web link"))
                                report.showToUser()
                                val message = Model.instance().text(Strings.ERROR_WEB_LINK_MISSING)
                                val details = report.details
                                details.message = message
                                appConfiguration.report(details)
                            }
                        }
                    }
                }
                return
            }
            Input.WHITEPAGE_BEGIN,
            Input.WHITEPAGE_CANCEL,
            Input.WHITEPAGE_OPEN_CAMERA,
            Input.WHITEPAGE_TAKE_PHOTO,
            Input.WHITEPAGE_VALIDATE -> {
                // White-page inputs reach the analytics listeners only when the editor's onInput
                // returns false.
                if (editorManager.whitePage.onInput(input)) {
                    return
                }
            }
            else -> {
            }
        }
        for (listener in listenerManager.analyticsListeners) {
            listener.onAnalyticsEvent(input)
        }
    }

    override fun editor(): Editors {
        return editorManager
    }

    /**
     * Returns false and does nothing when newScene is already the scene. Otherwise it resets the
     * 3D model for the new scene, tells the configuration-view listeners the camera opened or
     * closed when entering or leaving WHITEPAGE_CAMERA, resets guidance, and sets the session's
     * mode last, so the leaving check still sees the old scene.
     */
    override fun switchMode(newScene: Mode3d): Boolean {
        if (projectSession.scene != newScene) {
            val loader = projectLoader
            loader.execute(Reset3dModelOp(loader, newScene))
            val whitePageCamera = Mode3d.WHITEPAGE_CAMERA
            if (newScene == whitePageCamera) {
                for (listener in listenerManager.configurationViewListeners) {
                    listener.onCameraOpened()
                }
            } else if (projectSession.scene == whitePageCamera) {
                for (listener in listenerManager.configurationViewListeners) {
                    listener.onCameraClosed()
                }
            }
            guidance.execute(ResetGuidanceOp)
            projectSession.setMode(newScene)
            return true
        }
        return false
    }

    override fun scripts(): Scripts {
        return scriptManager
    }

    /**
     * HIDDEN unless the extra-data level is one of the three REQUIRED levels. For those, DISABLED
     * when the full data is already usable in the cache and ENABLED otherwise; photos count toward
     * that state except in screenshot-generator mode.
     */
    override fun dataDownloadVisibility(): Configurator.Visibility {
        return when (ConfiguratorApp.configuration().extraLevel()) {
            ModelDataLevel.REQUIRED, ModelDataLevel.REQUIRED_WITH_MINIMAL_DATA, ModelDataLevel.REQUIRED_WITH_PHOTOS -> {
                val models = CacheAccess.instance()
                val withPhotos = !ModelConfiguration.isScreenshotGenerator
                if ((models as CacheManager).getState(ModelDataLevel.ALL, withPhotos).isUsable) {
                    Configurator.Visibility.DISABLED
                } else {
                    Configurator.Visibility.ENABLED
                }
            }
            else -> Configurator.Visibility.HIDDEN
        }
    }

    /**
     * Clean loads go straight to submitUpdateMode. Other loads are first checked against
     * maxConfigs: current basic configurations, plus the loaded project's basic ones if additive,
     * minus configurationsToRemove if negative. Example: 5 current, additive with 3, maximum 7
     * gives 8 > 7 and shows the dialog. Otherwise a copy of the current state collects the
     * additions and removals and is submitted with the loader's mode.
     */
    override fun load(loader: ConfigurationState) {
        if (!loader.loadMode.isClean()) {
            val estimatedProductsCount = projectSession.configuration.project.basicConfigurations().size +
                (if (loader.loadMode.isAdditive()) loader.project.basicConfigurations().size else 0) -
                (if (loader.loadMode.isNegative()) loader.configurationsToRemove.size else 0)
            if (estimatedProductsCount > ConfiguratorApp.configuration().maxConfigs()) {
                val dialogs = dialogManager
                val type = DialogController.DialogType.MAXIMUM_CONFIG_REACHED
                dialogs.prepare(type, null)
                dialogs.show(type)
            } else {
                val modelLoader = projectLoader
                val current = projectSession.configuration
                if (loader.loadMode.isClean()) {
                    throw IllegalArgumentException("Do not use startLoadFrom with a clean load state !")
                }
                val changes = current.copyState()
                changes.setFlag(true)
                val toAdd = ArrayList<Configuration>()
                val toRemove = ArrayList<Configuration>()
                if (loader.loadMode.isAdditive()) {
                    // The count above used basic configurations, but all of the loaded project's
                    // configurations are added, prepared against the current project first.
                    val all = loader.project.allConfigurations()
                    toAdd.addAll(all)
                    current.project.prepareConfigurationsToAdd(toAdd)
                }
                if (loader.loadMode.isNegative()) {
                    // Each configuration to remove must exist in the current project, looked up by
                    // instance id; a missing one throws IllegalStateException before anything is
                    // submitted, and copies of the rest are collected.
                    for (configToRemove in loader.configurationsToRemove) {
                        if (current.findConfiguration(configToRemove.instanceId()) == null) {
                            throw IllegalStateException("The configuration to remove is not in the current project")
                        }
                        val copy = configToRemove.copy()
                        toRemove.add(copy)
                    }
                }
                changes.project.addConfigurations(toAdd)
                changes.configurationsToRemove.addAll(toRemove)
                // The loaded project's environment is copied into the change set's environment.
                loader.project.environment().copyIn(changes.project.environment())
                changes.incremental = false
                changes.loadMode = loader.loadMode
                modelLoader.submitUpdateMode(changes)
            }
        } else {
            projectLoader.submitUpdateMode(loader)
        }
    }

    override fun screenshots(): ScreenshotController {
        return screenshotManager
    }

    override fun addAccessory(configId: Long, part: BasePart<*, *>, andAdd: Boolean) {
        // A new accessory is added, never replacing an existing one, with no chooser item or
        // instances; andAdd decides whether it is selected.
        val request = AccessoryChangeRequest(this, configId)
        request.part = part
        request.item = null
        request.instances = emptyList()
        request.replace = false
        request.select = andAdd
        // The accessory listeners hear of it before projectLoader applies the request; the cast
        // requires part to be an Accessory.
        for (listener in listenerManager.accessoryListeners) {
            listener.onAccessoryAdded(configId, part as Accessory)
        }
        projectLoader.applyChange(request, false)
    }

    /**
     * Takes [accessory] off the configuration [configId], with the accessories standing on it;
     * [keepPart] keeps the accessory itself and only takes those off.
     */
    fun removeAccessory(configId: Long, accessory: Accessory, keepPart: Boolean) {
        // An unknown configuration id does nothing; RemovePartsFunction starts from an empty set.
        val configuration = projectSession.configuration.findConfiguration(configId) ?: return
        val removal = PartRemovalContext(configuration, accessory)
        removal.keepPart = keepPart
        RemovePartsFunction(projectLoader, removal, HashSet()).invoke(listOf(accessory))
    }

    override fun session(): ProjectSession {
        return projectSession
    }

    /**
     * Attaches every sub-controller to this controller and registers the AR display as a listener.
     * Tracking data is loaded only when the cache at the configured extra level is usable with
     * photos and NEEDS_VUFORIA_DATA is set; DataUnavailableException is reported silently and
     * binding carries on.
     */
    override fun bind() {
        editorManager.attach(this)
        dialogManager.attach(this)
        projectLoader.attach(this)
        navigator.attachController(this)
        screenshotManager.attach(this)
        scriptManager.attach(this)
        toolboxManager.attach(this)
        guidance.attach(this)
        arController.controller = this
        addListener(arController)
        val models = CacheAccess.instance()
        val level = ConfiguratorApp.configuration().extraLevel()
        if ((models as CacheManager).getState(level, true).isUsable &&
            ConfiguratorApp.configuration().isEnabled(AppConfiguration.ConfigFlag.NEEDS_VUFORIA_DATA)
        ) {
            try {
                DataLayerManager.tracking().loadData()
            } catch (e: DataUnavailableException) {
                ConfiguratorApp.configuration().report(ErrorReport.silent(e).details)
            }
        }
    }

    /**
     * Reverses onStart: marks the controller stopped, hides dialogs, detaches the overlay from the
     * registry, stops scripts (running off, jobs cancelled, then StopScriptsOp), drops the
     * toolbox's pending action and cancels every guidance timer task and the timer. The timer must
     * have been created by onStart, which the !! requires.
     */
    override fun onStop() {
        isStarted = false
        dialogManager.isVisible = false
        overlayController.listeners = null
        val scripts = scriptManager
        scripts.running = false
        scripts.jobs.cancelAll()
        scripts.execute(StopScriptsOp(scripts))
        toolboxManager.pendingAction = null
        val timers = guidance.timers
        for (task in timers.tasks.values) {
            task.cancel()
        }
        timers.timer!!.cancel()
        timers.timer!!.purge()
        timers.timer = null
    }

    override fun restoreMode(nextMode: Mode3d?) {
        val session = projectSession
        var mode = nextMode
        if (mode == null) {
            // A null nextMode falls back to the pending open's mode, then to VIEWER.
            mode = pendingOpen?.first ?: Mode3d.VIEWER
        }
        session.setMode(mode)
    }

    override fun onPause() {
        // Analytics records the pause with the current scene and project before the white-page
        // editor pauses; onResume mirrors this.
        val screens = Analytics.screens()
        val session = projectSession
        screens.onScreenPaused(session.scene, session.configuration.project)
        val whitePage = editorManager.whitePage
        whitePage.execute(PauseWhitePageOp(whitePage))
    }

    override fun updateMaxDistance() {
        // The configured maximum distance is sent with SetColorAdjustmentCommand index 2;
        // updateMinDistance uses 1, updateCameraFov 3, and on3DDisplayed 0 for the camera floor
        // height.
        if (Commands.isReady()) {
            val maxDistance = ConfiguratorApp.configuration().maxDistance()
            val command = SetColorAdjustmentCommand(CommandQueue.engine, 2)
            command.value = maxDistance
            CommandQueue.submit(command)
        }
    }

    override fun setPendingOpen(mode3d: Mode3d?, state: ConfigurationState?) {
        // Stores a request without a project id; unlike openWhenReady it never schedules, even
        // when started, and waits for the next onStart.
        pendingOpen = Triple(mode3d, state, null)
    }

    /**
     * Files the listener under every listener interface it implements, so one object can sit in
     * several lists. Only the first ConfigurationViewListener added to an empty list triggers
     * ConfigurationViewListenerAddedOp, and a ViewModeController replaces any stored one.
     */
    override fun addListener(listener: Any) {
        val registry = listenerManager
        if (listener is PanelListener) {
            registry.panelListeners.add(listener)
        }
        if (listener is DismissListener) {
            registry.dismissListeners.add(listener)
        }
        if (listener is ExportListener) {
            registry.exportListeners.add(listener)
        }
        if (listener is ProjectListener) {
            registry.projectListeners.add(listener)
        }
        if (listener is AnalyticsListener) {
            registry.analyticsListeners.add(listener)
        }
        if (listener is AccessoryListener) {
            registry.accessoryListeners.add(listener)
        }
        if (listener is FlagListener) {
            registry.flagListeners.add(listener)
        }
        if (listener is SavingListener) {
            registry.savingListeners.add(listener)
        }
        if (listener is RefreshListener) {
            registry.refreshListeners.add(listener)
        }
        if (listener is ConfigurationViewListener) {
            val wasEmpty = registry.configurationViewListeners.isEmpty()
            registry.configurationViewListeners.add(listener)
            if (wasEmpty) {
                val toolbox = toolboxManager
                toolbox.execute(ConfigurationViewListenerAddedOp(toolbox))
            }
        }
        if (listener is MenuListener) {
            registry.menuListeners.add(listener)
        }
        if (listener is ViewModeController) {
            viewModeController = listener
        }
    }

    override fun updateCameraFov() {
        if (Commands.isReady()) {
            val cameraFov = ConfiguratorApp.configuration().cameraFov()
            val command = SetColorAdjustmentCommand(CommandQueue.engine, 3)
            command.value = cameraFov
            CommandQueue.submit(command)
        }
    }

    override fun requestClose() {
        // A normal close, which prompts and rating dialogs can stop.
        close(false, false)
    }

    /**
     * Runs when the 3D view appears for the current scene. It cancels every scene-specific stream
     * and resets the toolbox, then subscribes the streams this scene needs. With
     * forceInternalReset it also resends the engine configuration and resubscribes the general
     * streams. It always ends with applyDisplaySettings, EditorDisplayedOp, a background task and
     * the project listeners' on3DDisplayed.
     */
    override fun on3DDisplayed(forceInternalReset: Boolean) {
        val configurationHolder = ConfiguratorApp.configuration()
        val userCapture = ControllerTask.USER_CAPTURE
        // Coroutine jobs are cancelled through subscriptions, Rx disposables through
        // taskScheduler; each key lives in one holder only.
        subscriptions.cancel(userCapture)
        val editorMask = ControllerTask.EDITOR_MASK
        subscriptions.cancel(editorMask)
        val editorState = ControllerTask.EDITOR_STATE
        subscriptions.cancel(editorState)
        val lineEditorResults = ControllerTask.LINE_EDITOR_RESULTS
        subscriptions.cancel(lineEditorResults)
        val verticality = ControllerTask.VERTICALITY
        taskScheduler.disposeKey(verticality)
        val whitePageClick = ControllerTask.WHITE_PAGE_CLICK
        taskScheduler.disposeKey(whitePageClick)
        val whitePagePath = ControllerTask.WHITE_PAGE_PATH
        taskScheduler.disposeKey(whitePagePath)
        val toolbox = toolboxManager
        // POI overlays start off after every display; the toolbox is reset and its project bar
        // redrawn with false.
        toolbox.setPoicEnabled(false)
        toolbox.setPoiiEnabled(false)
        toolbox.execute(ResetToolboxOp(toolbox))
        toolbox.executeUi(UpdateProjectBarOp(false, toolbox))
        when (projectSession.scene) {
            Mode3d.AR -> {
                // In AR the editor observes the AR display on the app's main context under
                // USER_CAPTURE.
                subscriptions.setAndLaunch(userCapture, configurationHolder.mainContext()) {
                    editorManager.observeArDisplay()
                }
            }
            Mode3d.LINE_EDITOR -> {
                val dispatcher = el.l0_2.a
                // The line-editor results and readiness are collected on the same dispatcher.
                subscriptions.setAndLaunch(lineEditorResults, dispatcher) { collectLineEditorResults(configurationHolder) }
                subscriptions.setAndLaunch(editorState, dispatcher) { collectLineEditorState() }
            }
            Mode3d.MASK_EDITOR -> {
                val dispatcher = el.l0_2.a
                // The mask editor collects the mask result under EDITOR_MASK and the furniture
                // list under EDITOR_STATE.
                subscriptions.setAndLaunch(editorMask, dispatcher) { collectFurnitureInfo(configurationHolder) }
                subscriptions.setAndLaunch(editorState, dispatcher) { collectFurnitureList(configurationHolder) }
            }
            Mode3d.VERTICALITY -> {
                // Results of the Y-up edition render mode go to VerticalityResultHandler and
                // errors to ControllerErrorConsumer; the cast needs that render mode to be a
                // YUpEditionMode.
                taskScheduler.replace(verticality) {
                    val results = (RenderModeManager.getMode<app.mode.RenderMode>(RenderModeManager.RenderModeType.RENDER_MODE_Y_UP_EDITION) as YUpEditionMode)
                        .upEditorResult()
                    RxUtils.toFlowable(results).subscribe(
                        VerticalityResultHandler(this@ConfiguratorController, configurationHolder),
                        ControllerErrorConsumer(configurationHolder, 7)
                    )
                }
            }
            Mode3d.WHITEPAGE_EDITOR -> {
                // White-page clicks go to ControllerConsumer kind 11 and path changes to kind 12.
                taskScheduler.replace(whitePageClick) {
                    val results = (RenderModeManager.getMode<app.mode.RenderMode>(RenderModeManager.RenderModeType.RENDER_MODE_WHITE_PAGE_EDITOR) as WhitePageEditorMode)
                        .whitePageClickResults()
                    RxUtils.toFlowable(results).subscribe(
                        ControllerConsumer(this@ConfiguratorController, 11),
                        ControllerErrorConsumer(configurationHolder, 8)
                    )
                }
                taskScheduler.replace(whitePagePath) {
                    val changes = (RenderModeManager.getMode<app.mode.RenderMode>(RenderModeManager.RenderModeType.RENDER_MODE_WHITE_PAGE_EDITOR) as WhitePageEditorMode)
                        .whitePagePathChanges()
                    RxUtils.toFlowable(changes).subscribe(
                        ControllerConsumer(this@ConfiguratorController, 12),
                        ControllerErrorConsumer(configurationHolder, 9)
                    )
                }
            }
            Mode3d.FREEZE_WHITE_PAGE, Mode3d.FREEZE -> {
                // Frozen scenes show the current capture, when there is one.
                val capture = projectSession.configuration.project.environment().currentBaseCapture()
                if (capture != null) {
                    projectLoader.showCapture(capture)
                }
            }
            else -> {
            }
        }
        if (forceInternalReset) {
            val fullArea = Rectangle()
            val contentArea = Rectangle()
            val overlayArea = Rectangle()
            // layoutSpace fills the three rectangles in place before they are sent below.
            configurationHolder.layoutSpace(fullArea, contentArea, overlayArea)
            val callback = SettingsCallback(configurationHolder, 1)
            val cameraCollision = configurationHolder.isEnabled(AppConfiguration.ConfigFlag.ENABLE_CAMERA_COLLISION)
            val noPoiMobility = configurationHolder.isEnabled(AppConfiguration.ConfigFlag.DISABLE_POI_MOBILITY)
            val enableFurnitureAdjustment = configurationHolder.isEnabled(AppConfiguration.ConfigFlag.ENABLE_FURNITURE_ADJUSTMENT)
            val enableSelectionGrid = configurationHolder.isEnabled(AppConfiguration.ConfigFlag.ENABLE_SELECTION_GRID)
            val enableSceneScaling = configurationHolder.isEnabled(AppConfiguration.ConfigFlag.ENABLE_SCENE_SCALE)
            val enableMagnetized = configurationHolder.isEnabled(AppConfiguration.ConfigFlag.ENABLE_MAGNETISM)
            val enableTransformationsFromBehind = configurationHolder.isEnabled(AppConfiguration.ConfigFlag.ENABLE_ALIGNMENT_FROM_BEHIND)
            val rotationDelay = configurationHolder.number(AppConfiguration.ConfigNumber.DEMO_ROTATION_DELAY).toFloat()
            val cameraMode = configurationHolder.cameraMode()
            val viewFinderSize = configurationHolder.viewFinderSize()
            val cameraFov = ModelConfiguration.cameraFOV
            val dimensionStyle = configurationHolder.dimensionDisplayMode().toDimensionStyle()
            val rotationTurnTime = configurationHolder.number(AppConfiguration.ConfigNumber.DEMO_ROTATION_TIME_1_TURN).toFloat()

            // Each feature flag becomes a ToggleCommand; most carry the shared SettingsCallback,
            // while some go without callbacks.
            val collisionCommand = ToggleCommand(CommandQueue.engine, 11)
            collisionCommand.setValue(cameraCollision)
            CommandQueue.buffer.commands.add(collisionCommand)
            CommandQueue.buffer.pendingCommands.clear()

            val poiMobilityCommand = ToggleCommand(CommandQueue.engine, 1)
            poiMobilityCommand.value = noPoiMobility
            poiMobilityCommand.onError = null
            poiMobilityCommand.onSuccess = callback
            CommandQueue.buffer.commands.add(poiMobilityCommand)
            CommandQueue.buffer.pendingCommands.clear()

            val adjustmentCommand = ToggleCommand(CommandQueue.engine, 3)
            adjustmentCommand.value = enableFurnitureAdjustment
            adjustmentCommand.onError = null
            adjustmentCommand.onSuccess = callback
            CommandQueue.buffer.commands.add(adjustmentCommand)
            CommandQueue.buffer.pendingCommands.clear()

            val gridCommand = ToggleCommand(CommandQueue.engine, 4)
            gridCommand.setValue(enableSelectionGrid)
            CommandQueue.buffer.commands.add(gridCommand)
            CommandQueue.buffer.pendingCommands.clear()

            val scalingCommand = ToggleCommand(CommandQueue.engine, 2)
            scalingCommand.value = enableSceneScaling
            scalingCommand.onError = null
            scalingCommand.onSuccess = callback
            CommandQueue.buffer.commands.add(scalingCommand)
            CommandQueue.buffer.pendingCommands.clear()

            val magnetismCommand = ToggleCommand(CommandQueue.engine, 6)
            magnetismCommand.setValue(enableMagnetized)
            magnetismCommand.onError = null
            magnetismCommand.onSuccess = callback
            CommandQueue.buffer.commands.add(magnetismCommand)
            CommandQueue.buffer.pendingCommands.clear()

            val fromBehindCommand = ToggleCommand(CommandQueue.engine, 0)
            fromBehindCommand.setValue(enableTransformationsFromBehind)
            fromBehindCommand.onError = null
            fromBehindCommand.onSuccess = callback
            CommandQueue.buffer.commands.add(fromBehindCommand)
            CommandQueue.buffer.pendingCommands.clear()

            // A turn time of one second or less falls back to three seconds.
            val rotationCommand = DemoRotationCommand(CommandQueue.engine)
            rotationCommand.idleDelay = rotationDelay
            // Since the test is !(t > 1), a NaN turn time also falls back to 3 seconds. Example:
            // 0.5 gives 3, 4.0 stays 4.0.
            rotationCommand.turnDuration = if (!(rotationTurnTime > 1.0f)) 3.0f else rotationTurnTime
            rotationCommand.onError = null
            rotationCommand.onSuccess = callback
            CommandQueue.buffer.commands.add(rotationCommand)
            CommandQueue.buffer.pendingCommands.clear()

            val cameraModeCommand = CameraModeCommand(CommandQueue.engine)
            cameraModeCommand.mode = cameraMode
            cameraModeCommand.onError = null
            cameraModeCommand.onSuccess = callback
            CommandQueue.buffer.commands.add(cameraModeCommand)
            CommandQueue.buffer.pendingCommands.clear()

            val viewFinderCommand = ParameterizedCommand(CommandQueue.engine, 4)
            viewFinderCommand.payload = viewFinderSize
            CommandQueue.buffer.commands.add(viewFinderCommand)
            CommandQueue.buffer.pendingCommands.clear()

            // The three layout rectangles are sent in the command's panel, frontColor and
            // backColor fields.
            val areasCommand = ConfigPoiColorCommand(CommandQueue.engine, 1)
            areasCommand.panel = contentArea
            areasCommand.frontColor = fullArea
            areasCommand.backColor = overlayArea
            areasCommand.onError = null
            areasCommand.onSuccess = callback
            CommandQueue.buffer.commands.add(areasCommand)
            CommandQueue.buffer.pendingCommands.clear()

            val fovCommand = SetFovFactorCommand(CommandQueue.engine)
            // Here the factor is ModelConfiguration.cameraFOV; in screenshot-generator mode
            // applyDisplaySettings, run below, queues its own factor after this one.
            fovCommand.factor = cameraFov
            CommandQueue.buffer.commands.add(fovCommand)
            CommandQueue.buffer.pendingCommands.clear()

            val dimensionCommand = ParameterizedCommand(CommandQueue.engine, 2)
            dimensionCommand.payload = dimensionStyle
            CommandQueue.buffer.commands.add(dimensionCommand)
            CommandQueue.buffer.pendingCommands.clear()

            val mainSelectionEffectScale = configurationHolder.number(AppConfiguration.ConfigNumber.CONFIGURATOR_SELECTION_MAIN_EFFECT_SCALE).toFloat()
            val mainScaleCommand = SelectionScaleCommand(CommandQueue.engine)
            mainScaleCommand.scale = mainSelectionEffectScale
            mainScaleCommand.selectionGroup = SelectionGroups.SelectionGroup.SELECTION_GROUP_1
            CommandQueue.buffer.commands.add(mainScaleCommand)
            CommandQueue.buffer.pendingCommands.clear()

            val secondarySelectionEffectScale = configurationHolder.number(AppConfiguration.ConfigNumber.CONFIGURATOR_SELECTION_SECONDARY_EFFECT_SCALE).toFloat()
            val secondaryScaleCommand = SelectionScaleCommand(CommandQueue.engine)
            secondaryScaleCommand.scale = secondarySelectionEffectScale
            secondaryScaleCommand.selectionGroup = SelectionGroups.SelectionGroup.SELECTION_GROUP_2
            CommandQueue.buffer.commands.add(secondaryScaleCommand)
            CommandQueue.buffer.pendingCommands.clear()

            val cameraFloorHeight = configurationHolder.number(AppConfiguration.ConfigNumber.CAMERA_FLOOR_HEIGHT).toFloat()
            val floorCommand = SetColorAdjustmentCommand(CommandQueue.engine, 0)
            floorCommand.value = cameraFloorHeight
            CommandQueue.buffer.commands.add(floorCommand)
            CommandQueue.buffer.pendingCommands.clear()

            // Each POI type gets its back and front colours from config.
            Commands.addColorPair(
                PoiType.ADD,
                configurationHolder.color(AppConfiguration.SelectionEffect.POIC_ADD_BACK),
                configurationHolder.color(AppConfiguration.SelectionEffect.POIC_ADD_FRONT)
            )
            Commands.addColorPair(
                PoiType.ADD_MODULAR,
                configurationHolder.color(AppConfiguration.SelectionEffect.POIC_MODULAR_ADD_BACK),
                configurationHolder.color(AppConfiguration.SelectionEffect.POIC_MODULAR_ADD_FRONT)
            )
            Commands.addColorPair(
                PoiType.SHADE,
                configurationHolder.color(AppConfiguration.SelectionEffect.POIC_SHADE_BACK),
                configurationHolder.color(AppConfiguration.SelectionEffect.POIC_SHADE_FRONT)
            )
            Commands.addColorPair(
                PoiType.ACCESSORY_CONFIG,
                configurationHolder.color(AppConfiguration.SelectionEffect.POIC_CONFIG_BACK),
                configurationHolder.color(AppConfiguration.SelectionEffect.POIC_CONFIG_FRONT)
            )
            Commands.addColorPair(
                PoiType.SELECTED,
                configurationHolder.color(AppConfiguration.SelectionEffect.POIC_SELECT_BACK),
                configurationHolder.color(AppConfiguration.SelectionEffect.POIC_SELECT_FRONT)
            )
            Commands.addColorPair(
                PoiType.SELECTED_MODULAR,
                configurationHolder.color(AppConfiguration.SelectionEffect.POIC_MODULAR_SELECT_BACK),
                configurationHolder.color(AppConfiguration.SelectionEffect.POIC_MODULAR_SELECT_FRONT)
            )
            toolboxManager.refreshPois()
            if (ModelConfiguration.isScreenshotGenerator) {
                // Screenshot generator only: a flat background, transparent or white, with the
                // same colour top and bottom.
                val backgroundColor = if (ModelConfiguration.isScreenshotGeneratorTransparent) Color.CLEAR else Color.WHITE
                val backgroundCommand = BackgroundColorCommand(CommandQueue.engine)
                backgroundCommand.top.set(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a)
                backgroundCommand.bottom.set(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a)
                CommandQueue.buffer.commands.add(backgroundCommand)
                CommandQueue.buffer.pendingCommands.clear()
                val generatorCommand = ToggleCommand(CommandQueue.engine, 12)
                generatorCommand.value = true
                CommandQueue.buffer.commands.add(generatorCommand)
                CommandQueue.buffer.pendingCommands.clear()
            }
            val color = configurationHolder.color(AppConfiguration.SelectionEffect.POINT_CLOUD)
            val density = configurationHolder.pointCloudDensity()
            val colorValue = Color2(color.r, color.g, color.b, color.a)
            val pointCloudCommand = ConfigurePointCloudCommand(CommandQueue.engine)
            pointCloudCommand.color = colorValue
            pointCloudCommand.pointDensity = density
            CommandQueue.buffer.commands.add(pointCloudCommand)
            CommandQueue.buffer.pendingCommands.clear()

            // These general subscriptions are made only with forceInternalReset, while the
            // scene-specific ones above are redone on every display.
            taskScheduler.replace(ControllerTask.EXCEPTIONS, ExceptionsSubscription(configurationHolder))
            // Clicks are collected on the main context by ClickCollector; a failure is logged and
            // ends the collection.
            subscriptions.setAndLaunch(ControllerTask.CLICK, configurationHolder.mainContext()) {
                val clicks = InputSource.instance().clicks()
                try {
                    clicks.collect(ClickCollector(null, null, this@ConfiguratorController))
                } catch (e: Throwable) {
                    ConfiguratorApp.logController().log(ResultFactory.error(e).exception)
                }
            }
            taskScheduler.replace(ControllerTask.SELECTION, SelectionSubscription(configurationHolder, this))
            taskScheduler.replace(ControllerTask.ACCESSORY_SELECTION, AccessorySelectionSubscription(configurationHolder, this))
            taskScheduler.replace(ControllerTask.VIEW_FINDER, ViewFinderSubscription(configurationHolder, this))
            // Each screenshot Pixmap is named by the screenshot controller, saved through
            // DataMapper.SAVE_SCREENSHOT, and the file handed to SaveFileOp on the UI scheduler;
            // errors go to ScreenshotResultConsumer kind 2.
            taskScheduler.replace(ControllerTask.SCREENSHOT_RESULT) {
                val manager = screenshotManager
                val results = (Components.get(ScreenshotMode.KEY) as ScreenshotMode).screenshotResults()
                val infos = RxUtils.toFlowable(results).toObservable()
                    .map(StreamMapper<Pixmap, ScreenshotNames.NamingRequest>(manager))
                val onScreenshotTaken = SaveFileOp(manager)
                val onError = ScreenshotResultConsumer(manager, 2)
                infos.map(DataMapper.SAVE_SCREENSHOT)
                    .observeOn(ConfiguratorApp.configuration().uiScheduler())
                    .subscribe({ onScreenshotTaken(it as File) }, { onError.accept(it) })
            }
            taskScheduler.replace(ControllerTask.SCREENSHOT_STATE) {
                val manager = screenshotManager
                val modeChanges = (Components.get(ScreenshotMode.KEY) as ScreenshotMode).modeScreenshot()
                RxUtils.toFlowable(modeChanges).subscribe(ScreenshotResultConsumer(manager, 0), ScreenshotResultConsumer(manager, 1))
            }
            // Transformation snapshots from the engine go to ControllerConsumer kind 6, which
            // moves configurations or accessories.
            taskScheduler.replace(ControllerTask.TRANSFORMATIONS) {
                val status = CommandQueue.engine.transformationStatus()
                RxUtils.toFlowable(status).subscribe(
                    ControllerConsumer(this@ConfiguratorController, 6),
                    ControllerErrorConsumer(configurationHolder, 2)
                )
            }
            taskScheduler.replace(ControllerTask.POIC, PoicSubscription(configurationHolder, this))
            // POI info status pairs are flat-mapped by StreamMapper into PointOfInformation items
            // for ControllerConsumer kind 8.
            taskScheduler.replace(ControllerTask.POII) {
                val status = CommandQueue.engine.modeInfoStatus()
                RxUtils.toFlowable(status)
                    .flatMap(StreamMapper<app.util.Pair<Long, String>, org.reactivestreams.Publisher<PointOfInformation>>(this@ConfiguratorController))
                    .subscribe(
                        ControllerConsumer(this@ConfiguratorController, 8),
                        ControllerErrorConsumer(configurationHolder, 4)
                    )
            }
            taskScheduler.replace(ControllerTask.POIC_STATUS, PoicStatusSubscription(configurationHolder, this))
            taskScheduler.replace(ControllerTask.POII_STATUS, PoiiStatusSubscription(configurationHolder, this))
        }
        // Runs on every display, forced or not.
        applyDisplaySettings()
        val editor = editorManager
        editor.execute(EditorDisplayedOp(editor))
        // ControllerRunnable 0 runs on the io scheduler under LOADING_FINISHED_FOR_3D.
        taskScheduler.replace(ControllerTask.LOADING_FINISHED_FOR_3D) {
            Completable.fromAction(ControllerRunnable(this@ConfiguratorController, 0))
                .subscribeOn(Schedulers.io())
                .subscribe()
        }
        for (listener in listenerManager.projectListeners) {
            listener.on3DDisplayed()
        }
    }

    override fun toolbox(): Toolbox {
        return toolboxManager
    }

    override fun updateMinDistance() {
        if (Commands.isReady()) {
            val minDistance = ConfiguratorApp.configuration().minDistance()
            val command = SetColorAdjustmentCommand(CommandQueue.engine, 1)
            command.value = minDistance
            CommandQueue.submit(command)
        }
    }

    override fun onResume() {
        val screens = Analytics.screens()
        val session = projectSession
        screens.onScreenResumed(session.scene, session.configuration.project)
        val whitePage = editorManager.whitePage
        whitePage.execute(ResumeWhitePageOp(whitePage))
    }

    /**
     * Marks the controller started, sends display settings, shows dialogs and reopens those
     * flagged for restart, resets the 3D model unless it is LOADED, initialises the session once,
     * shows the overlay, lets scripts consume a pending result, starts the toolbox and a fresh
     * guidance Timer, then replays pendingOpen. isStarted is set first, so the replayed
     * openWhenReady schedules the open instead of storing it again.
     */
    override fun onStart() {
        isStarted = true
        applyDisplaySettings()
        val dialogs = dialogManager
        dialogs.isVisible = true
        if (dialogs.closeOnRestart) {
            dialogs.closeOnRestart = false
            dialogs.reopen()
        }
        val loader = projectLoader
        if (loader.state != ConfiguratorModel.LoadState.LOADED) {
            val newMode = projectSession.scene
            loader.execute(Reset3dModelOp(loader, newMode))
        }
        if (!projectSession.isInitialized()) {
            projectSession.initialize()
        }
        val display = overlayController
        display.listeners = listenerManager
        if (display.state == PartDisplayState.State.HIDDEN) {
            display.show()
        }
        val scripts = scriptManager
        // Runs ConsumeResultAction only when the scripts controller has a controller set.
        scripts.controller?.let(ConsumeResultAction(scripts))
        val toolbox = toolboxManager
        toolbox.execute(ToolboxStartOp(toolbox))
        guidance.timers.timer = Timer()
        val pending = pendingOpen
        if (pending != null) {
            openWhenReady(pending.first, pending.second, pending.third)
        }
        // Cleared even when nothing was pending.
        pendingOpen = null
    }

    override fun savedTime(): Long? {
        return lastSaveTime
    }

    /**
     * Returns whether back was consumed. The line editor and eraser cancel, the mask editor and
     * verticality validate, white-page scenes let the white-page editor decide, and every other
     * scene returns false.
     */
    override fun handleBack(): Boolean {
        return when (projectSession.scene) {
            Mode3d.LINE_EDITOR -> {
                editorManager.lineEditor.cancel()
                true
            }
            Mode3d.MASK_EDITOR -> {
                editorManager.execute(ValidateMaskOp)
                true
            }
            Mode3d.VERTICALITY -> {
                editorManager.execute(ValidateVerticalityOp)
                true
            }
            Mode3d.WHITEPAGE_EDITOR, Mode3d.WHITEPAGE_CAMERA -> editorManager.whitePage.onBack()
            Mode3d.ERASER -> {
                editorManager.eraser.cancel()
                true
            }
            else -> false
        }
    }

    /**
     * Rebuilds sub-controller state from the map saveState wrote. With a null map only the restart
     * flag is cleared, screenshots go IDLE and the toolbox is refreshed. Keys saveState writes
     * only sometimes are read as nullable; the Boolean keys are cast non-null and must be present.
     */
    override fun restoreState(persist: Map<Enum<*>, Serializable>?) {
        val dialogs = dialogManager
        dialogs.closeOnRestart = false
        if (persist != null) {
            dialogs.closeOnRestart = persist[Configurator.SessionFlag.DIALOG_CLOSE_ON_RESTART] as Boolean
            dialogs.openedDialogs.clear()
            @Suppress("UNCHECKED_CAST")
            dialogs.openedDialogs.addAll(persist[Configurator.SessionFlag.DIALOG_OPENED] as Set<DialogController.DialogType>)
        }
        val eraser = editorManager.eraser
        if (persist != null) {
            val key = Configurator.SessionFlag.ERASER_TEMP_FILE
            val path = persist[key] as String?
            if (path != null) {
                File(path)
            }
            val tempPath = persist[key] as String?
            eraser.tempFile = if (tempPath == null) null else File(tempPath)
            eraser.resetCapture = persist[Configurator.SessionFlag.ERASER_RESET_CAPTURE] as Boolean
            eraser.capture = persist[Configurator.SessionFlag.ERASER_CAPTURE] as BaseCapture?
        }
        val screenshots = screenshotManager
        if (persist != null) {
            val screenshotPath = persist[Configurator.SessionFlag.SCREENSHOT_FILE] as String?
            screenshots.file = if (screenshotPath == null) null else File(screenshotPath)
        }
        // Any screenshot in progress is forgotten: the state restarts at IDLE.
        screenshots.state = ScreenshotController.ScreenshotState.IDLE
        val toolbox = toolboxManager
        if (persist != null) {
            toolbox.multiSelectionEnabled = persist[Configurator.SessionFlag.UI_MULTISELECTION_ENABLED] as Boolean
            toolbox.poicEnabled = persist[Configurator.SessionFlag.UI_POIC_ENABLED] as Boolean
            toolbox.poiiEnabled = persist[Configurator.SessionFlag.UI_POII_ENABLED] as Boolean
            val panel = persist[Configurator.SessionFlag.UI_TOOLBOX] as Toolbox.Toolbox?
            if (panel != null) {
                toolbox.panel = panel
            }
            toolbox.applyRestoredState(null)
        }
        ConfiguratorApp.configurator().toolbox().refreshState()
        if (persist != null) {
            // The saved mode and project id are reopened through openWhenReady without a
            // configuration state; before onStart they wait in pendingOpen.
            openWhenReady(
                persist[Configurator.SessionFlag.OPENING_MODE] as Mode3d?,
                projectId = persist[Configurator.SessionFlag.LAST_PROJECT_ID] as Long?
            )
        }
    }

    override fun onAccessorySelected(accessory: Accessory, selected: Boolean, isLod: Boolean) {
        // Unselecting tells the accessory listeners it changed; accessories with shades also
        // report shade changes when selected or when isLod. Example: unselected, isLod true, with
        // shades: both notices are sent.
        if (!selected) {
            for (listener in listenerManager.accessoryListeners) {
                listener.onAccessoryChanged(accessory)
            }
        }
        if (accessory.hasShades() && (isLod || selected)) {
            for (listener in listenerManager.accessoryListeners) {
                listener.onShadesChanged(accessory)
            }
        }
    }

    /**
     * Undoes bind and returns the session to its first values: listeners removed, sub-controllers
     * detached, session reset with guidance IDLE and HIDDEN, tracking SEARCHING at level 1,
     * pending, history, hidden, locked, POI and shade collections emptied, scene scale 0. Every
     * scheduled task and coroutine is disposed last.
     */
    override fun unbind() {
        val display = overlayController
        display.state = PartDisplayState.State.DISPLAYED
        editorManager.detach()
        listenerManager.removeFromAll(null)
        dialogManager.detach()
        projectLoader.detach()
        guidance.detach()
        navigator.resetState()
        screenshotManager.controller = null
        scriptManager.controller = null
        toolboxManager.detach()
        guidance.detach()
        arController.clearController()
        val session = projectSession
        session.configuration.setFlag(false)
        session.reset()
        session.guidanceStep = GuidanceController.Step.IDLE
        session.guidanceVisibility = GuidanceController.Visibility.HIDDEN
        session.state = Tracking.GuidanceState.SEARCHING
        session.trackingLevel = 1
        session.pendingUpdates.clear()
        session.pendingRemovals.clear()
        session.lastEvent = null
        session.capturePending = false
        session.history.clear()
        session.hiddenConfigurations.clear()
        session.hiddenParts.clear()
        session.lockedConfigurations.clear()
        session.poiStates.clear()
        session.shadeStates.clear()
        session.sceneScale = 0.0f
        taskScheduler.disposeAll()
        subscriptions.cancelAll()
    }

    override fun markSaved() {
        lastSaveTime = System.currentTimeMillis()
    }

    /**
     * Writes what restoreState reads. The project id is kept only for a project saved for the
     * user; the eraser file, eraser capture and screenshot file only when present. The opened
     * dialogs are copied into a HashSet, which is Serializable.
     */
    override fun saveState(persist: MutableMap<Enum<*>, Serializable>) {
        if (projectSession.configuration.project.isSavedForUser()) {
            persist[Configurator.SessionFlag.LAST_PROJECT_ID] = projectSession.configuration.project.id()
        }
        persist[Configurator.SessionFlag.OPENING_MODE] = projectSession.scene
        val dialogs = dialogManager
        persist[Configurator.SessionFlag.DIALOG_CLOSE_ON_RESTART] = dialogs.closeOnRestart
        persist[Configurator.SessionFlag.DIALOG_OPENED] = HashSet(dialogs.openedDialogs)
        val eraser = editorManager.eraser
        val tempFile = eraser.tempFile
        if (tempFile != null) {
            persist[Configurator.SessionFlag.ERASER_TEMP_FILE] = tempFile.absolutePath
        }
        persist[Configurator.SessionFlag.ERASER_RESET_CAPTURE] = eraser.resetCapture
        val capture = eraser.capture
        if (capture != null) {
            persist[Configurator.SessionFlag.ERASER_CAPTURE] = capture
        }
        val file = screenshotManager.file
        if (file != null) {
            persist[Configurator.SessionFlag.SCREENSHOT_FILE] = file.absolutePath
        }
        val toolbox = toolboxManager
        persist[Configurator.SessionFlag.UI_MULTISELECTION_ENABLED] = toolbox.multiSelectionEnabled
        persist[Configurator.SessionFlag.UI_TOOLBOX] = toolbox.panel
        persist[Configurator.SessionFlag.UI_POIC_ENABLED] = toolbox.poicEnabled
        persist[Configurator.SessionFlag.UI_POII_ENABLED] = toolbox.poiiEnabled
    }

    /**
     * The project replaces the one in a copy of the state, which is submitted as a clean load that
     * keeps transformations; the copy's flag is set to false, where addConfigurations and load set
     * it true.
     */
    override fun openProject(project: Project) {
        val loader = projectLoader
        val current = projectSession.configuration
        val state = current.copyState()
        state.setFlag(false)
        state.replaceProject(project)
        state.loadMode = ConfigurationState.LoadMode.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS
        loader.submitUpdateMode(state)
    }

    /**
     * Guidance runs TrackingChangedOp with the new state, while the editor's tracking flag is read
     * from ConfiguratorApp's configurator session rather than from loaderState.
     */
    override fun onTrackingStateChanged(loaderState: Tracking.GuidanceState) {
        val guidanceController = guidance
        guidanceController.execute(TrackingChangedOp(loaderState, guidanceController, false))
        val editor = editorManager
        editor.isTracking = ConfiguratorApp.configurator().session().state == Tracking.GuidanceState.TRACKING
        editor.updateTracking()
    }

    override fun resetView() {
        for (listener in listenerManager.menuListeners) {
            listener.resetView()
        }
    }

    override fun view(): ConfiguratorView {
        return this
    }

    // Configurator: the app's API store (ConfiguratorApp.getApiStore()) reaches the members above
    // under these names.
    /** The view that registered itself through addListener, if it is a [ViewModeController]. */
    private var viewModeController: ViewModeController? = null

    /**
     * Throws NullPointerException until addListener has stored a ViewModeController; camera reads
     * it through here.
     */
    fun viewModeController(): ViewModeController = viewModeController!!

    /**
     * These getters return the sub-controllers themselves; visibility recomputes from the cache
     * state on every read.
     */
    override val config: Toolbox get() = toolboxManager
    override val camera: ViewModeController get() = viewModeController()
    override val editor: ProjectSession get() = projectSession
    override val displayState: PartChooser get() = navigator
    override val viewer: ExecutionControl get() = scriptManager
    override val renderer: Renderer get() = editorManager
    override val settings: ScreenshotSource get() = screenshotManager
    override val visibility: Configurator.Visibility get() = dataDownloadVisibility()

    /** True while the configurator is started on its screen, where loads go straight in. */
    override fun isReady(): Boolean = isStarted

    override fun onResume2() = onResume()

    override fun refresh2() = onRefresh()

    override fun refreshContrast() = updateMinDistance()

    /** The quality settings (antialiasing, selection effect) are sent to the engine again. */
    override fun clearState() = applyQualitySettings()

    override fun onSelectionChanged(instance: Any) = addListener(instance)

    override fun onStateChanged(instance: Any) = removeListener(instance)

    /**
     * wasStarted is passed as force and didLoad as appClosing.
     */
    override fun closeConfiguratorInternal(wasStarted: Boolean, didLoad: Boolean) = close(wasStarted, didLoad)

    override fun dispose() = unbind()

    override fun applyTool(mode: ConfigurationState) = load(mode)

    /** SERVER_DEFAULT and USE_COMPANY_VALUE are settings that resolve to another mode, never shown. */
    override fun supportsMode(mode: Mode3d): Boolean = mode != Mode3d.SERVER_DEFAULT && mode != Mode3d.USE_COMPANY_VALUE

    /** The eraser starts again from the original photo on its next use. */
    override fun resetCapture() {
        editorManager.eraser.resetCapture = true
    }

    /**
     * Only records the request for the next onStart; the scene does not change now.
     */
    override fun setMode(mode: Mode3d, configurationStore: ConfigurationState) = setPendingOpen(mode, configurationStore)

    override fun addPart(configurationId: Long, part: BasePart<*, *>, removePartSelection: Boolean) =
        addAccessory(configurationId, part, removePartSelection)

    override fun setAccessoryState(accessory: Accessory, on: Boolean, visible: Boolean) =
        onAccessorySelected(accessory, on, visible)

    override fun onAnalyticsEvent(event: Input) = onInput(event)

    // As a DismissListener, the controller hands each notification on to its own dismiss listeners.
    override fun onDismiss() = listenerManager.dismissListeners.forEach { it.onDismiss() }

    override fun onCameraStarted() = listenerManager.dismissListeners.forEach { it.onCameraStarted() }

    override fun onCameraStopped() = listenerManager.dismissListeners.forEach { it.onCameraStopped() }

    override fun onSceneLoadingStarted() = listenerManager.dismissListeners.forEach { it.onSceneLoadingStarted() }

    override fun onSceneLoadingFinished() = listenerManager.dismissListeners.forEach { it.onSceneLoadingFinished() }

    override fun onSceneCleared() = listenerManager.dismissListeners.forEach { it.onSceneCleared() }

    /**
     * Collects the mask editor's result with a FirstCollector that stores the mask and then
     * switches to FREEZE. A failure in the flow is logged and shown through the app; a failure
     * while storing is shown by the collector itself.
     */
    private suspend fun collectFurnitureInfo(app: AppImplementation) {
        val furnitureInfo = AppServices.instance.userData.fetchFurnitureInfo()
        val errorHandler = LogErrorHandler(app)
        try {
            furnitureInfo.collect(FirstCollector(errorHandler, FirstEditorHandler(this), this, app))
        } catch (e: Throwable) {
            ConfiguratorApp.logController().log(ResultFactory.error(e).exception)
            errorHandler(e)
        }
    }

    /**
     * Each list emitted replaces the session's editorState and refreshes the updater; a failed
     * emission is passed to the handler and the collection continues.
     */
    private suspend fun collectFurnitureList(app: AppImplementation) {
        val furnitureList = AppServices.instance.userData.fetchFurnitureList()
        val errorHandler = LogErrorHandler(app)
        val editorStateCollector = EditorStateCollector(errorHandler, null, this)
        try {
            furnitureList.collect(editorStateCollector)
        } catch (e: Throwable) {
            ConfiguratorApp.logController().log(ResultFactory.error(e).exception)
            errorHandler(e)
        }
    }

    /**
     * Each line drawn in the line editor becomes the current capture's lines, stored with its
     * verticality; the editor then gives way to the frozen photo.
     */
    private suspend fun collectLineEditorResults(app: AppImplementation) {
        val errorHandler = LogErrorHandler(app)
        try {
            // The lines are set from the result's label and saved in VERTICALITY mode; the editor
            // is cancelled on the UI thread after every result, with or without a capture.
            AppServices.instance.userData.fetchDetails().collect { line ->
                val capture = projectSession.configuration.project.environment().currentBaseCapture()
                if (capture != null) {
                    capture.setLines(line.label)
                    ConfiguratorApp.projectPersistence().saveBaseCapture(capture, arrayOf(Environments.SavingMode.VERTICALITY), Consumer<Throwable>(errorHandler::invoke))
                }
                runOnUiThread { editorManager.lineEditor.cancel() }
            }
        } catch (e: Throwable) {
            ConfiguratorApp.logController().log(ResultFactory.error(e).exception)
            errorHandler(e)
        }
    }

    /** Whether the line editor's drawing can be validated; the views are told of each change. */
    private suspend fun collectLineEditorState() {
        // canValidate is set on the collecting thread; only the listener notice moves to the UI
        // thread.
        AppServices.instance.userData.isReady().collect { ready ->
            editorManager.lineEditor.canValidate = ready
            runOnUiThread {
                for (listener in listenerManager.configurationViewListeners) {
                    listener.onWidgetUpdate()
                }
            }
        }
    }

    /**
     * The mask editor's result: the saved mask file becomes the current capture's mask, stored with
     * the photo shown, then [onDone] runs. Failures go to [errorHandler], else to the app.
     */
    private class FirstCollector(
        private val errorHandler: Function1<Throwable, Unit>?,
        private val onDone: Function0<Unit>?,
        private val controller: ConfiguratorController,
        private val app: AppImplementation
    ) : FlowCollector<StringPair> {
        /**
         * onDone runs once saveBaseCapture returns, and also when there is no current capture;
         * save failures reach fail through the consumer.
         */
        override suspend fun emit(value: StringPair) {
            try {
                val capture = controller.projectSession.configuration.project.environment().currentBaseCapture()
                if (capture != null) {
                    capture.setMask(value.key)
                    ConfiguratorApp.projectPersistence().saveBaseCapture(capture, arrayOf(Environments.SavingMode.PHOTO), Consumer<Throwable>(::fail))
                }
                onDone?.invoke()
            } catch (e: Throwable) {
                fail(e)
            }
        }

        private fun fail(e: Throwable) {
            errorHandler?.invoke(e) ?: app.showError(ResultFactory.failure(e))
        }
    }

    /** Once the mask is stored, the mask editor gives way to the frozen photo. */
    private class FirstEditorHandler(private val controller: ConfiguratorController) : Function0<Unit> {
        override fun invoke() {
            controller.runOnUiThread { controller.switchMode(Mode3d.FREEZE) }
        }
    }

    /**
     * Shows each error through the app as a failure result; the three collectors above use it as
     * their error handler.
     */
    private class LogErrorHandler(private val app: AppImplementation): Function1<Throwable, Unit> {
        override fun invoke(e: Throwable) {
            app.showError(ResultFactory.failure(e))
        }
    }

    /**
     * Each value is cast to a List and replaces the session's editorState in full before the
     * project is refreshed; a failure goes to errorHandler, or is dropped when there is none.
     */
    private class EditorStateCollector(
        private val errorHandler: Function1<Throwable, Unit>?,
        private val onDone: Function0<Unit>?,
        private val controller: ConfiguratorController
    ) : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            try {
                val p1 = value as List<*>
                val session: ProjectSession = controller.projectSession
                val editorState = session.editorState
                editorState.clear()
                editorState.addAll(p1)
                session.updater.refresh(session.configuration.project)
            } catch (e: Throwable) {
                errorHandler?.invoke(e)
            }
        }
    }

    /**
     * Keys for the controller's subscriptions: some are held by taskScheduler (Rx disposables) and
     * some by subscriptions (coroutines). on3DDisplayed clears the scene-specific keys on each
     * display, and unbind disposes all of them.
     */
    enum class ControllerTask {
        ACCESSORY_SELECTION,
        CLICK,
        EDITOR_MASK,
        EDITOR_STATE,
        EXCEPTIONS,
        LINE_EDITOR_RESULTS,
        LOADING_FINISHED_FOR_3D,
        LOADING_DELAY,
        MODELS,
        POIC,
        POIC_STATUS,
        POII,
        POII_STATUS,
        USER_CAPTURE,
        SCREENSHOT_RESULT,
        SCREENSHOT_STATE,
        SELECTION,
        TRANSFORMATIONS,
        UI_THREAD,
        VERTICALITY,
        VIEW_FINDER,
        WHITE_PAGE_CLICK,
        WHITE_PAGE_PATH
    }
}
