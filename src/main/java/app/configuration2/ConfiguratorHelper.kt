/*
 * Supplies the free functions behind configuration loading: reading a configuration from the data
 * layer, choosing the 3D visualization mode and its render mode, and downloading a configuration's
 * predefined project before use. Reads and downloads run under fixed keys in a DisposableManager
 * and deliver on the app's main scheduler. Download failures pass through ProjectLoadErrorHandler,
 * which shows an error before forwarding the throwable to the caller.
 */
@file:JvmName("ConfiguratorHelper")

package app.configuration2

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation
import com.talrerel.osmose.core.model.objects.server.Catalog
import io.reactivex.rxjava3.functions.Consumer
import errors.Result
import n7.AppUpdateRequired
import n7.UnreadableVersion
import datalayer.DataLayerManager
import q7.ConfigurationStore
import q8.InvalidProject
import app.render2.RenderModeManager.RenderModeType
import app.reactive.ConfigurationConsumer
import app.data.DataProviderHolder
import app.configurator3.ConfiguratorApp
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single

/**
 * Only delivery is moved to the main scheduler, so the read's own threading is left to the data
 * layer.
 */
fun subscribeConfiguration(
    configurationId: Long,
    info: ParametricInformation?,
    subscription: DisposableManager,
    onNext: Consumer<Configuration>,
    onError: Consumer<Throwable>
) {
    subscription.replace("ConfigurationReading") {
        DataLayerManager.layerAccess()
            .read(configurationId, info)
            .observeOn(ConfiguratorApp.configuration().mainScheduler())
            .subscribe(onNext, onError)
    }
}

/**
 * A catalog set to USE_COMPANY_VALUE defers to its company's mode; the !! makes a catalog with no
 * company throw NullPointerException.
 */
fun resolveVisualizationMode(catalog: Catalog): Mode3d {
    var mode: Mode3d = catalog.visualizationMode

    if (mode === Mode3d.USE_COMPANY_VALUE) {
        val company = DataProviderHolder.provider().companyOf(catalog)!!

        mode = company.visualizationMode
    }
    return mode
}

/**
 * Several modes collapse into one render mode; for example, ERASER, FREEZE and FREEZE_PRECOMPUTED
 * all give RENDER_MODE_FREEZE. Unlisted modes such as SERVER_DEFAULT fall back to the viewer.
 */
fun toRenderMode(mode: Mode3d): RenderModeType {
    when (mode) {
        Mode3d.LINE_EDITOR -> return RenderModeType.RENDER_MODE_LINE_EDITOR
        Mode3d.MASK_EDITOR -> return RenderModeType.RENDER_MODE_EDITOR
        Mode3d.ERASER, Mode3d.FREEZE, Mode3d.FREEZE_PRECOMPUTED -> return RenderModeType.RENDER_MODE_FREEZE
        Mode3d.WHITEPAGE_CAMERA, Mode3d.WHITEPAGE_EDITOR -> return RenderModeType.RENDER_MODE_WHITE_PAGE_EDITOR
        Mode3d.VIEWER -> return RenderModeType.RENDER_MODE_VIEWER
        Mode3d.VERTICALITY -> return RenderModeType.RENDER_MODE_Y_UP_EDITION
        Mode3d.FREEZE_WHITE_PAGE -> return RenderModeType.RENDER_MODE_WHITE_PAGE_VIEWER
        Mode3d.AR -> return RenderModeType.RENDER_MODE_AR
        else -> {}
    }
    return RenderModeType.RENDER_MODE_VIEWER
}

/**
 * The environment's required mode comes first, then the store's mode3d, then the app default. A
 * SERVER_DEFAULT default is resolved from the first configuration that has a catalog, then from
 * the current catalog, and finally falls back to VIEWER.
 */
fun resolveMode3d(state: ConfigurationStore): Mode3d {
    var defaultMode = ConfiguratorApp.configuration().defaultMode3d()

    if (defaultMode === Mode3d.SERVER_DEFAULT) {
        var catalog: Catalog? = null
        for (c in state.project.allConfigurations()) {
            if (null != c.catalog()) {
                catalog = c.catalog()
                break
            }
        }
        if (null == catalog) {
            catalog = DataLayerManager.catalogs().current(false)
        }
        defaultMode = if (null == catalog) Mode3d.VIEWER else resolveVisualizationMode(catalog)
    }
    val mode3d = if (null != state.mode3d) state.mode3d else defaultMode

    val requiredMode = state.project.environment().type().required3dMode()
    return if (null != requiredMode)
        requiredMode
    else
        mode3d
}


/**
 * Without a predefined project, the configuration goes straight to onConfiguration on the calling
 * thread; otherwise a ProjectDownloadTask starts under "ProjectDownload".
 */
fun downloadProjectIfNeeded(
    subscriptions: DisposableManager,
    configurator: Configuration,
    onError: Consumer<Throwable>,
    onConfiguration: Consumer<Configuration>
) {
    if (configurator.predefinedProject() != null) {
        subscriptions.replace(
            "ProjectDownload", ProjectDownloadTask(
                configurator, onConfiguration,
                onError
            )
        )
    } else {
        onConfiguration.accept(configurator)
    }
}

/**
 * onFail is wrapped so the user sees the error before onFail runs, and onSuccess is wrapped
 * together with the original configuration.
 */
fun loadConfigurationOrDownload(
    subscriptions: DisposableManager,
    configuration: Configuration,
    onSuccess: Consumer<Configuration>, onFail: Consumer<Throwable>
) {
    downloadProjectIfNeeded(subscriptions, configuration, ProjectLoadErrorHandler(onFail),
        ConfigurationConsumer(onSuccess, configuration, onFail))
}

/**
 * The predefined project is read again when the task runs. ProjectCallable runs on the computation
 * scheduler, and if the project is now null the configuration is emitted unchanged.
 */
private class ProjectDownloadTask(
    private val configurator: Configuration,
    private val onConfiguration: Consumer<Configuration>,
    private val onError: Consumer<Throwable>
) : () -> io.reactivex.rxjava3.disposables.Disposable {
    override operator fun invoke(): io.reactivex.rxjava3.disposables.Disposable {
        val project = configurator.predefinedProject()
        val downloadProject = if (project != null) Single.fromCallable(ProjectCallable(project,
            configurator)).subscribeOn(Schedulers.computation())
            .observeOn(ConfiguratorApp.configuration().mainScheduler()) else null
        return (downloadProject ?: Single.just(
            configurator
        ))
            .subscribe(
                ResultConsumer(onConfiguration, 1), ResultConsumer(onError, 2)
            )
    }
}

private class ProjectLoadErrorHandler(
    private val onError: Consumer<Throwable>
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        val result = Result.of(throwable)
        var messageKey: Strings? = null
        // The match is on exact class, so subclasses get no specific message; only
        // AppUpdateRequired also marks the result as needing an update.
        when (throwable.javaClass) {
            AppUpdateRequired::class.java -> {
                result.markNeedsUpdate()
                messageKey = Strings.ERROR_PROJECT_VERSION_NEEDS_APP_UPDATE
            }
            UnreadableVersion::class.java -> messageKey =
                Strings.ERROR_PROJECT_VERSION_UNREADABLE
            InvalidProject::class.java -> messageKey = Strings.ERROR_PROJECT_INVALID
            else -> {}
        }
        if (null != messageKey) {
            result.setMessage(Model.instance().text(messageKey))
        }
        // The error is shown whether or not a key matched, and only then forwarded.
        ConfiguratorApp.configuration().showError(result.value)

        onError.accept(throwable)
    }

}
