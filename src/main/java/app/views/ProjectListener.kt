package app.views

import com.talrerel.osmose.core.model.objects.runtime.Project

/** A screen told of the project jobs' results (a project saved or reloaded). */
interface ProjectListener {
    fun onProjectUpdated(project: Project)

    fun onProjectChanged()
}
