/*
 * Implements project persistence by handing data-layer calls to taskScheduler under Action keys
 * and sending their outcomes to small action and callback objects, mostly on the main-thread
 * scheduler. Every creation path runs through prepareAndCreate, which strips ids and unrelated
 * environment data from a copy. It then creates or inserts that copy, or hands it straight back
 * when the data layer stores nothing. Save paths first require the project to be saved already.
 * captureScreenshot either asks the screenshot manager for an image or reports a null file to the
 * export listeners at once.
 */
package app.project.persistence

import analytics.EventBus
import analytics.TrackedEvents
import analytics.track
import app.configuration.ConfiguratorController
import app.configurator2.ItemCategory
import app.configurator3.ConfiguratorApp
import app.settings2.ErrorHandlers
import app.ui.listeners2.AnalyticsListener
import app.controller.AbstractGenerator
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.project.EnvironmentType
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture
import datalayer.DataLayerManager
import app.environment.Environments
import errors.ErrorHandlerWrapper
import functional.Callback
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import q7.ConfigurationStore
import store.RestoreOptions
import views.ViewLimits

class ProjectPersistenceImpl(private val context: ConfiguratorController) : AbstractGenerator(), ProjectPersistence {
    /**
     * Picks one of three outcomes. When z is true, createProject is always called; only create
     * passes true. Otherwise insertProject runs only when the data-layer version saves projects,
     * or saves user captures and the type is USER_CAPTURE. With neither, the callback receives the
     * unsaved copy synchronously.
     */
    fun prepareAndCreate(project: Project, z: Boolean, callback: Callback<Project>) {
        // Work on a copy without ids that only keeps the data of its environment type
        val copy = project.copy()
        // The copy is cut off from the source project's id; every configuration id is reset to -1
        // the same way below.
        copy.setId(-1L)
        if (copy.name().isEmpty()) {
            copy.setName(Model.instance().text(Strings.PROJECT_DEFAULT_NAME))
        }
        // Only the environment data matching the type survives: a ROOM_3D project keeps its room
        // but loses all user and white-page captures, while a USER_CAPTURE project loses its
        // white-page captures and room.
        val type = copy.environment().type()
        if (type != EnvironmentType.USER_CAPTURE) {
            copy.environment().userCaptures().clear()
        }
        if (type != EnvironmentType.WHITEPAGE_CAPTURE) {
            copy.environment().whitePageCaptures().clear()
        }
        if (type != EnvironmentType.ROOM_3D) {
            copy.environment().room().clear()
        }
        copy.environment().whitePageDraft().clear()
        val iterator = copy.allConfigurations().iterator()
        while (iterator.hasNext()) {
            iterator.next().setId(-1L)
        }
        if (z) {
            taskScheduler.replace(Action.CREATE_PROJECT) { ->
                DataLayerManager.projects().createProject(copy)
                        .observeOn(ConfiguratorApp.instance().mainThreadScheduler())
                        .subscribe(ProjectAction(copy, 0), ProjectAction(copy, 1), ProjectCallbackAction(callback, copy, 0))
            }
            return
        }
        val companionInstance = DataLayerManager
        // Either condition is enough: with project saving off, a USER_CAPTURE project is still
        // inserted when user-capture saving is on. Only this branch tracks a CREATE_PROJECT event.
        if (companionInstance.version().saveProjects() || (type == EnvironmentType.USER_CAPTURE && companionInstance.version().saveUserCaptures())) {
            taskScheduler.replace(Action.CREATE_PROJECT) { ->
                DataLayerManager.projects().insertProject(copy)
                        .observeOn(ConfiguratorApp.instance().mainThreadScheduler())
                        .subscribe(ProjectCallbackAction(callback, copy, 1), ProjectAction(copy, 2))
            }
            EventBus.instance().track(TrackedEvents.Type.CREATE_PROJECT)
            return
        }
        // With nothing to store, the prepared copy, still carrying id -1, is returned directly.
        callback.call(copy)
    }

    override fun save(project: Project) {
        taskScheduler.replace(Action.SAVE_PROJECT) { ->
            DataLayerManager.projects().saveProject(project)
                    .observeOn(ConfiguratorApp.instance().mainThreadScheduler())
                    .subscribe(ProjectPersistenceAction(this, project, 1), ProjectAction(project, 5))
        }
    }

    /**
     * Detaches each basic configuration in memory, then passes them as the third collection to
     * saveConfigurationChanges; for a project that was never saved, the in-memory removal still
     * happens but nothing is written.
     */
    override fun removeBasicConfigurations(project: Project, z: Boolean) {
        val arrayList = ArrayList<Configuration>()
        for (configuration in project.basicConfigurations()) {
            arrayList.add(configuration)
            project.removeConfiguration(configuration.instanceId())
        }
        saveConfigurationChanges(project, emptyList(), emptyList(), arrayList, ProjectSaveCallback(z, this), ErrorHandlers.fallback)
    }

    /**
     * Leaves only the given white-page capture and sets the matching type, so prepareAndCreate
     * keeps it while clearing user captures and the room.
     */
    override fun createFromWhitePageCapture(configurationStore: ConfigurationStore, whitePageCapture: WhitePageCapture, callback: Callback<Project>) {
        val clone = configurationStore.duplicate()
        clone.project.environment().whitePageCaptures().clear()
        clone.project.environment().whitePageCaptures().set(whitePageCapture)
        clone.project.environment().setType(EnvironmentType.WHITEPAGE_CAPTURE)
        clone.project.prepareForCreation(false, false, true)
        prepareAndCreate(clone.project, false, SavedCallback(this, callback, 1))
    }

    override fun createFromOriginState(configurationStore: ConfigurationStore, restoreOptions: RestoreOptions) {
        val clone = configurationStore.duplicate()
        if (configurationStore.shouldClearConfigurations()) {
            clone.project.clearConfigurations()
        } else {
            // Keep only the first configuration
            val it = clone.project.allConfigurations().map { it.instanceId() }.iterator()
            if (it.hasNext()) {
                it.next()
            }
            while (it.hasNext()) {
                clone.project.removeConfiguration(it.next())
            }
        }
        // Restoring happens after the trimming, so restoreOptions apply to the reduced project.
        configurationStore.restore(clone.project, restoreOptions)
        clone.project.prepareForCreation(true, false, true)
        prepareAndCreate(clone.project, false, CreationCallback(this, 2))
    }

    override fun createFromCartState(configurationStore: ConfigurationStore, restoreOptions: RestoreOptions) {
        prepareAndCreate(configurationStore.restoredCopy(restoreOptions).project, false, CreationCallback(this, 0))
    }

    override fun create(project: Project) {
        prepareAndCreate(project, true, CreationCallback(this, 1))
    }

    /**
     * Only a started controller is updated. When z is false, the session's current project takes
     * the saved id and the saved project is reopened, and a fullscreen toolbox is closed either
     * way. The callback runs even if the controller is not started.
     */
    override fun onProjectSaved(project: Project, z: Boolean, callback: Callback<Project>?) {
        if (context.isStarted) {
            if (!z) {
                context.projectSession.projectState.project.setId(project.id())
                context.projectSession.openProject(project, true)
            }
            val toolboxManager = context.toolboxManager
            if (toolboxManager.fullscreenToolbox) {
                toolboxManager.openToolbox(ItemCategory.Mode.NO_TOOLBOX)
            }
        }
        if (callback != null) {
            callback.call(project)
        }
    }

    /**
     * The file is null when captureScreenshot takes no screenshot.
     */
    override fun notifyFileReady(file: File?, analyticsEvent: AnalyticsListener.AnalyticsEvent) {
        for (exportListener in context.listenerManager.exportListeners) {
            exportListener.onFileExport(file, analyticsEvent)
        }
    }

    override fun saveBaseCapture(baseCapture: BaseCapture, savingModeArr: Array<Environments.SavingMode>, errorConsumer: Consumer<Throwable>) {
        // Captures with an id of zero or below are skipped without calling errorConsumer, and
        // results are not moved to the main thread.
        if (baseCapture.id() > 0L) {
            taskScheduler.replace(Action.SAVE_BASE_CAPTURE) { ->
                DataLayerManager.environments().saveCapture(baseCapture, savingModeArr)
                        .subscribe(CaptureSavedAction.instance, errorConsumer)
            }
        }
    }

    override fun saveWithErrorHandler(project: Project, errorHandler: (Throwable) -> Unit) {
        // Unsaved projects are ignored. A fresh Project is shared by the success and completion
        // handlers, errors are routed through ErrorHandlerWrapper, and nothing is observed on the
        // main thread.
        if (project.isSaved) {
            val result = Project()
            taskScheduler.replace(Action.SAVE_PROJECT) { ->
                DataLayerManager.projects().updateProject(project)
                        .subscribe(ProjectAction(result, 3), ErrorHandlerWrapper(errorHandler, 6), ProjectPersistenceAction(this, result, 0))
            }
        }
    }

    override fun saveConfigurationChanges(project: Project, collection: Collection<Configuration>, collection2: Collection<Configuration>, collection3: Collection<Configuration>, callback: Callback<Project>, errorConsumer: Consumer<Throwable>) {
        // Unsaved projects are ignored and callback is never called for them; configurations are
        // looked up by instance id in a copy, and those copies are saved.
        if (project.isSaved) {
            val copy = project.copy()
            val arrayList = ArrayList<Configuration>(collection.size)
            for (configuration in collection) {
                val configuration2 = copy.getConfiguration(configuration.instanceId(), true)
                if (configuration2 == null) {
                    // Every entry of collection must exist in the project: with two entries and
                    // one unknown id, this throws before any save is scheduled.
                    throw IllegalArgumentException("Trying a save a project in which $configuration was added, but the project does not contain this configuration")
                }
                arrayList.add(configuration2)
            }
            val arrayList2 = ArrayList<Configuration>()
            for (configuration3 in collection2) {
                val configuration4 = copy.getConfiguration(configuration3.instanceId(), true)
                // Entries of collection2 missing from the copy are dropped silently.
                if (configuration4 != null) {
                    arrayList2.add(configuration4)
                }
            }
            // If nothing remains in any of the three lists, no save runs and neither callback nor
            // errorConsumer is called.
            if (!arrayList.isEmpty() || !arrayList2.isEmpty() || !collection3.isEmpty()) {
                val project2 = Project()
                taskScheduler.replace(Action.SAVE_PROJECT) { ->
                    DataLayerManager.projects().saveConfigurations(copy, arrayList, arrayList2, collection3)
                            .observeOn(ConfiguratorApp.instance().mainThreadScheduler())
                            .subscribe(ProjectAction(project2, 4), errorConsumer, ProjectCallbackAction(callback, project2, 2))
                }
            }
        }
    }

    override fun captureScreenshot(outputKind: OutputKind, analyticsEvent: AnalyticsListener.AnalyticsEvent) {
        // With no screenshot type, as for CONNECTOR, or when the session uses the camera,
        // listeners get a null file at once; PRINT with the camera off instead requests a PROJECT
        // screenshot with default ViewLimits.
        if (outputKind.screenshotType == null || context.projectSession.settings.useCamera()) {
            notifyFileReady(null, analyticsEvent)
        } else {
            context.screenshotManager.requestScreenshot(outputKind.screenshotType, analyticsEvent, ViewLimits())
        }
    }

    /**
     * Mirrors createFromWhitePageCapture with a single user capture. The USER_CAPTURE type also
     * lets prepareAndCreate insert the project when only user-capture saving is on.
     */
    override fun createFromUserCapture(configurationStore: ConfigurationStore, userCapture: UserCapture, callback: Callback<Project>) {
        val clone = configurationStore.duplicate()
        clone.project.environment().userCaptures().clear()
        clone.project.environment().userCaptures().add(userCapture)
        clone.project.environment().setType(EnvironmentType.USER_CAPTURE)
        clone.project.prepareForCreation(false, false, true)
        prepareAndCreate(clone.project, false, SavedCallback(this, callback, 0))
    }

    /**
     * Keys for taskScheduler.replace; all creations share CREATE_PROJECT, and whole-project and
     * configuration saves share SAVE_PROJECT.
     */
    enum class Action {
        REMOVE,
        CREATE_PROJECT,
        SAVE_PROJECT,
        SAVE_BASE_CAPTURE
    }
}
