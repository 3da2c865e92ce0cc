package app.views

import com.talrerel.osmose.core.model.objects.runtime.Project

/** A screen told of the project jobs' results (a project saved or reloaded, the projects fetched). */
interface ProjectListener {
    fun onProjectUpdated(project: Project)

    fun onProjectChanged()

    /** The projects were fetched, from the server when [online], else from the device. */
    fun onProjectsFetched(online: Boolean)
}
