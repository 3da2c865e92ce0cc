/*
 * Hands out the JSON-backed project, capture and configuration repositories, creating each on
 * first request and caching it in a private field, while preferences and tags come from the shared
 * registry.
 */
package app.settings.json

import app.settings.spi.Services
import app.data.DataProviderHolder
import jsondata.JsonDataProvider
import localdata.LocalPreferences
import localdata.Navigator
import localdata.RepositoryRegistry
import repositories.CaptureRepository
import repositories.ConfigurationRepository
import repositories.PreferenceRepository
import repositories.ProjectRepository
import repositories.TagRepository
import services.ProviderService

/**
 * Service provider.
 */
internal class JsonServices(provider: JsonDataProvider) : ProviderService(provider), Services {
    /**
     * Returns the cached repository if set, otherwise builds one over the same JsonDataProvider;
     * apply stores the result so later calls reuse that instance.
     */
    private fun projectService(): ProjectRepository = (provider as JsonDataProvider).let { provider -> projectService.let { it ?: JsonProjectProvider(provider) }.apply { projectService = this } }

    private fun captureService(): CaptureRepository = (provider as JsonDataProvider).let { provider -> captureService.let { it ?: JsonCaptureProvider(provider) }.apply { captureService = this } }

    private fun configurationService(): ConfigurationRepository = (provider as JsonDataProvider).let { provider -> configurationService.let { it ?: JsonConfigurationService(provider) }.apply { configurationService = this } }

    /**
     * Preferences and tags come from the shared registry, not from the JSON data. The !! throws if
     * DataProviderHolder.instance() is unset, and the cast fails if the registry returns another
     * type.
     */
    override fun preferences(): PreferenceRepository = DataProviderHolder.instance()!!.registry
            .getRepository(RepositoryRegistry.Type.PREFERENCES) as LocalPreferences

    /**
     * Uses the same registry lookup as preferences(), with the result cast to Navigator.
     */
    override fun tags(): TagRepository = DataProviderHolder.instance()!!.registry
            .getRepository(RepositoryRegistry.Type.TAGS) as Navigator

    override fun configuration(): ConfigurationRepository = configurationService()

    /**
     * Runs the task on the calling thread and returns only after it finishes.
     */
    override fun runAsync(task: () -> Unit) {
        task.invoke()
    }

    override fun captures(): CaptureRepository = captureService()

    override fun projects(): ProjectRepository = projectService()

    /**
     * Stays null until projectService() first runs; the other two fields follow the same pattern
     * for their getters.
     */
    private var projectService: ProjectRepository? = null

    private var captureService: CaptureRepository? = null

    private var configurationService: ConfigurationRepository? = null

}
