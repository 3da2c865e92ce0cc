package app.settings.spi

import repositories.CaptureRepository
import repositories.ConfigurationRepository
import repositories.PreferenceRepository
import repositories.ProjectRepository
import repositories.TagRepository

/**
 * Access to the tag, project, preference, configuration and capture repositories.
 */
interface Services : TaskRunner {

    /**
     * In JsonServices, tags and preferences come from the shared registry, while projects,
     * captures and configuration read the JSON export.
     */
    fun tags(): TagRepository

    fun projects(): ProjectRepository

    fun preferences(): PreferenceRepository

    fun configuration(): ConfigurationRepository

    fun captures(): CaptureRepository

}
