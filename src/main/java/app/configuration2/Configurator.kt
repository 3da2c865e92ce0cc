/*
 * Coordinates opening, reading, loading, saving and redisplaying configurations and projects. Most
 * entry points build a fresh ConfigurationStore with a load mode and configurations, then call
 * scheduleLoad, which registers an OpenConfiguratorTask under one fixed key in the
 * DisposableManager. That task validates the store, dispatches it and delivers results on the
 * app's main scheduler. A configuration with a predefined project takes the download path in
 * ConfiguratorHelper instead. refreshScene pushes a loaded store to the API store once it is
 * ready, or sets its 3D mode otherwise.
 */
package app.configuration2

import io.reactivex.rxjava3.core.Observable
import com.talrerel.osmose.core.model.enums.project.EnvironmentType
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation
import com.talrerel.osmose.core.model.objects.runtime.Project
import functional.FormData
import io.reactivex.rxjava3.functions.Consumer
import app.scene.Quaternion2 as Quaternion
import app.scene.Transform
import app.scene.Vector32 as Vector3
import j6.DownloadedConfigurationHandler
import app.settings2.DispatchFunction
import app.settings2.TaskRunnable
import q7.ConfigurationStore
import q7.ConfigurationStore.LoadMode
import app.sync.mappers.ModelMapper
import app.reactive.ConfigurationConsumer
import app.configurator3.ConfiguratorApp
import io.reactivex.rxjava3.schedulers.Schedulers

object Configurator {

    /**
     * Emits a single StateValidity. With no configurations it is VALID at once; otherwise each
     * configuration is mapped through ModelMapper.modelValidity, the results are reduced to one
     * value, and defaultIfEmpty supplies VALID as a fallback.
     */
    private fun validate(state: ConfigurationStore): Observable<StateValidity> {
        val obs: Observable<StateValidity>
        if (state.project.allConfigurations().isEmpty()) {
            obs = Observable.just(StateValidity.VALID)
        } else {
            obs = Observable.fromIterable(state.project.allConfigurations())
                .map { ModelMapper.modelValidity.apply(it) as StateValidity }
                .reduce(com.google.android.exoplayer2.s_2.D)
                .defaultIfEmpty(StateValidity.VALID)
                .toObservable()
        }
        return obs
    }

    /**
     * A configuration with a predefined project goes to the download path with a
     * DownloadedConfigurationHandler, and the method returns early. Any other configuration is
     * loaded alone in a new store with the given mode.
     */
    fun openConfiguration(
        subscriptions: DisposableManager, configuration: Configuration, loadMode: LoadMode,
        onError: Consumer<Throwable>
    ) {
        if (configuration.predefinedProject() != null) {
            loadConfigurationOrDownload(
                subscriptions, configuration,
                DownloadedConfigurationHandler(subscriptions, loadMode, configuration, onError), onError
            )
            return
        }
        val state = ConfigurationStore()
        state.setLoadMode(loadMode)
        state.project.addConfiguration(configuration)
        scheduleLoad(subscriptions, null, onError, state)
    }

    /**
     * The configuration read with this id and optional parametric information reaches a
     * ConfigurationConsumer built with the given load mode.
     */
    fun readConfiguration(
        subscriptions: DisposableManager, id: Long,
        information: ParametricInformation?, loadMode: LoadMode, onError: Consumer<Throwable>
    ) {
        subscribeConfiguration(
            id, information, subscriptions, ConfigurationConsumer(subscriptions, loadMode, onError),
            onError
        )
    }

    /**
     * Without an explicit mode, the reset flag picks the mode: true gives
     * CLEAN_LOAD_PROJECT_NO_TRANSFORMATIONS, false gives CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS.
     * An explicit mode wins, but the flag still clears transformations.
     */
    fun loadProject(
        subscriptions: DisposableManager, onError: Consumer<Throwable>,
        project: Project,
        loadMode: LoadMode? = null, reset_transformation_and_parametric_information: Boolean = false
    ) {
        val state = ConfigurationStore()
        state.setProject(project)
        var finalLoadMode = loadMode
        if (finalLoadMode == null) {
            finalLoadMode = if (reset_transformation_and_parametric_information) LoadMode.CLEAN_LOAD_PROJECT_NO_TRANSFORMATIONS else LoadMode.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS
        }
        state.setLoadMode(finalLoadMode)
        if (reset_transformation_and_parametric_information) {
            for (configuration in state.project.allConfigurations()) {
                // Each configuration gets a Transform built from a default Vector3 and Quaternion,
                // which drops its stored placement before the load is scheduled.
                configuration.setTransformations(Transform(Vector3(), Quaternion()))
            }
        }
        scheduleLoad(subscriptions, null, onError, state)
    }

    /** Stores [project] among the user's projects (a new one while it has no id); a failure goes to [onError]. */
    fun saveProject(subscriptions: DisposableManager, onError: Consumer<Throwable>, project: Project) {
        // The save runs on the io scheduler under a key separate from the load key, and success is
        // ignored.
        subscriptions.replace("ConfiguratorSaverKey") {
            datalayer.DataLayerManager.projects.saveProject(project)
                .subscribeOn(Schedulers.io())
                .observeOn(ConfiguratorApp.configuration().mainScheduler())
                .subscribe({}, onError)
        }
    }

    /**
     * Each furniture is reset to its default variant first. mode3d is used only when the API store
     * is not ready; in that case setMode receives it and the configuration is flushed.
     */
    fun refreshScene(state: ConfigurationStore) {
        val mode3d = resolveMode3d(state)

        for (c in state.project.allConfigurations()) {
            if (c.hasFurniture()) {
                c.furniture()!!.resetDefaultVariant()
            }
        }
        val app = ConfiguratorApp
        val implementation = app.getApiStore()
        if (implementation.isReady()) {
            implementation.renderer.reset()
            if (app.configuration().isActive()) {
                if (state.loadMode.isClean) {
                    implementation.applyTool(state)
                } else {
                    // For example, ADD_CONFIGURATIONS into a ROOM_3D environment whose editor
                    // hides room configuration becomes CLEAN_LOAD_CONFIG before the tool is
                    // applied.
                    if (state.loadMode == LoadMode.ADD_CONFIGURATIONS && state.project
                            .environment().type() === EnvironmentType.ROOM_3D && !implementation.editor
                            .settings.displayRoomConfiguration()
                    ) {
                        state.setLoadMode(LoadMode.CLEAN_LOAD_CONFIG)
                    }
                    implementation.applyTool(state)
                }
            } else {
                implementation.applyTool(state)
            }
        } else {
            implementation.setMode(mode3d, state)
            app.configuration().flush()
        }
    }

    enum class StateValidity {
        VALID, NO_MODEL_ERROR
    }

    /**
     * The DisposableManager invokes this to start one load and receive its Disposable; formData is
     * passed only to TaskRunnable.
     */
    private class OpenConfiguratorTask(
        private val state: ConfigurationStore, private val onError: Consumer<Throwable>,
        private val formData: FormData?
    ) : () -> io.reactivex.rxjava3.disposables.Disposable {

        override operator fun invoke(): io.reactivex.rxjava3.disposables.Disposable {
            // Validation and dispatch run on Schedulers.io() and results arrive on the main
            // scheduler. TaskRunnable runs on both success and error.
            return validate(state)
                .flatMap(DispatchFunction(state) as io.reactivex.rxjava3.functions.Function<StateValidity, Observable<Any>>)
                .subscribeOn(Schedulers.io())
                .observeOn(ConfiguratorApp.configuration().mainScheduler())
                .doOnTerminate(TaskRunnable(formData))
                .subscribe(
                    ResultConsumer(onError, 0),
                    onError
                )
        }

    }

    enum class NavigationTarget {
        FIRST_CONFIGURATION, NEXT_PREVIOUS_CONFIGURATION
    }

    /**
     * The load paths in this file pass null formData. Each load is registered under the same key,
     * "ConfiguratorOpennerKey".
     */
    fun scheduleLoad(
        subscriptions: DisposableManager,
        formData: FormData?,
        onError: Consumer<Throwable>,
        state: ConfigurationStore
    ) {
        subscriptions.replace(
            "ConfiguratorOpennerKey",
            OpenConfiguratorTask(state, onError, formData)
        )
    }

}
