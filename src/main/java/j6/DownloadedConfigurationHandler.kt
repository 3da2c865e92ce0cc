package j6

import app.configuration2.Configurator
import app.configuration2.DisposableManager
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import io.reactivex.rxjava3.functions.Consumer
import q7.ConfigurationStore

/**
 * Loads a configuration once its predefined project is downloaded: the project read from the
 * download replaces the scene's content; without one, the configuration alone is loaded.
 */
class DownloadedConfigurationHandler(
    private val subscriptions: DisposableManager,
    private val loadMode: ConfigurationStore.LoadMode,
    private val configuration: Configuration,
    private val onError: Consumer<Throwable>
) : Consumer<Configuration> {
    override fun accept(downloaded: Configuration) {
        val project = downloaded.predefinedProject()?.loadedProject
        if (project != null) {
            Configurator.loadProject(subscriptions, onError, project, loadMode)
            return
        }
        val state = ConfigurationStore()
        state.setLoadMode(loadMode)
        state.project.addConfiguration(configuration)
        Configurator.scheduleLoad(subscriptions, null, onError, state)
    }
}
