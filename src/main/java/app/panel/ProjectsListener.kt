package app.panel

import com.talrerel.osmose.core.model.objects.runtime.Project

/**
 * A project screen listening to its [AppProjectController]: a reload, a new list of projects or
 * search results, or a change to one project.
 */
interface ProjectsListener {
    fun onReload()

    fun onDataChanged(isSearchResult: Boolean)

    fun onProjectChanged(project: Project)
}
