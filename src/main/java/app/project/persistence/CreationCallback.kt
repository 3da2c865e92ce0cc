package app.project.persistence

import com.talrerel.osmose.core.model.objects.runtime.Project
import functional.Callback

/**
 * Once a project made from the cart state (kind 0), given as is (kind 1) or made from the origin
 * state (kind 2) is stored, reopens it in the session.
 */
class CreationCallback(private val persistence: ProjectPersistence, private val kind: Int) : Callback<Project> {
    override fun call(value: Project) {
        persistence.onProjectSaved(value, false, null)
    }
}
