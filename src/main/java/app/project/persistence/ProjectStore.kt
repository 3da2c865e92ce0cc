package app.project.persistence

import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe
import app.configuration3.Projects

/**
 * The ids of the stored projects, the last changed first, as a source for a Flowable; with
 * [projectsOnly], only the projects saved for the user (see [Projects.projects]).
 */
class ProjectStore(private val projects: Projects, private val projectsOnly: Boolean) : FlowableOnSubscribe<Long> {
    override fun subscribe(emitter: FlowableEmitter<Long>) {
        for (project in projects.projects(projectsOnly, null).blockingIterable()) {
            if (emitter.isCancelled) return
            emitter.onNext(project.id())
        }
        emitter.onComplete()
    }
}
