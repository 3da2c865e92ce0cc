package app.project.persistence

import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.rxjava3.functions.Action

/**
 * Tells [persistence] that [project] is saved, once the store is done. Kind 0 follows an update
 * of the project in place, so the session keeps it open; kind 1 follows a save, which reopens it.
 */
class ProjectPersistenceAction(private val persistence: ProjectPersistence, private val project: Project, private val kind: Int) : Action {
    override fun run() {
        persistence.onProjectSaved(project, kind == 0, null)
    }
}
