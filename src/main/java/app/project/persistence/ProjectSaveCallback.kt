package app.project.persistence

import com.talrerel.osmose.core.model.objects.runtime.Project
import functional.Callback

/** Once a project's configurations are saved, tells [persistence]; [keepOpen] is onProjectSaved's flag. */
class ProjectSaveCallback(private val keepOpen: Boolean, private val persistence: ProjectPersistence) : Callback<Project> {
    override fun call(value: Project) {
        persistence.onProjectSaved(value, keepOpen, null)
    }
}
