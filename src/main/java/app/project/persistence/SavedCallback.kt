package app.project.persistence

import com.talrerel.osmose.core.model.objects.runtime.Project
import functional.Callback

/**
 * Once a project made from a user capture (kind 0) or a white-page capture (kind 1) is stored,
 * reopens it in the session, then hands it to [callback].
 */
class SavedCallback(private val persistence: ProjectPersistence, private val callback: Callback<Project>, private val kind: Int) : Callback<Project> {
    override fun call(value: Project) {
        persistence.onProjectSaved(value, false, callback)
    }
}
