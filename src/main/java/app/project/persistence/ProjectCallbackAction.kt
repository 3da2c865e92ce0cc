package app.project.persistence

import com.talrerel.osmose.core.model.objects.runtime.Project
import functional.Callback
import io.reactivex.rxjava3.functions.Action

/**
 * Hands [project] to [callback] once a store request is done: a create (kind 0), an insert
 * (kind 1) or a configurations save (kind 2).
 */
class ProjectCallbackAction(private val callback: Callback<Project>, private val project: Project, private val kind: Int) : Action {
    override fun run() {
        callback.call(project)
    }
}
