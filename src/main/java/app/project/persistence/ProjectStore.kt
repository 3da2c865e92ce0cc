package app.project.persistence

import ah.g_2
import ah.h_2
import app.configuration3.Projects

/**
 * The ids of the stored projects, the last changed first, as a source for a Flowable; with
 * [projectsOnly], only the projects saved for the user (see [Projects.projects]).
 */
class ProjectStore(private val projects: Projects, private val projectsOnly: Boolean) : h_2<Long> {
    override fun g(emitter: g_2<Long>) {
        for (project in projects.projects(projectsOnly, null).blockingIterable()) {
            if (emitter.isCancelled) return
            emitter.onNext(project.id())
        }
        emitter.onComplete()
    }
}
