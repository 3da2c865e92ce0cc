package app.configuration

import app.configurator3.ConfiguratorApp
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import q7.ConfigurationStore

/**
 * The open that [ConfiguratorController.openWhenReady] defers to the UI thread: the stored project
 * [projectId] when there is one, else the configuration [state].
 */
class OpenProjectTask(
    private val state: ConfigurationStore?,
    private val controller: ConfiguratorController,
    private val projectId: Long?,
) : () -> Disposable {
    override fun invoke(): Disposable =
        Completable.fromAction {
            val project = projectId?.let { DataLayerManager.projects().findProject(it) }
            if (project != null) {
                controller.openProject(project)
            } else if (state != null) {
                controller.projectLoader.submitUpdateMode(state)
            }
        }
            .subscribeOn(ConfiguratorApp.configuration().uiScheduler())
            .subscribe({}, { ConfiguratorApp.configuration().report(errors.Result.error(it).error) })
}
