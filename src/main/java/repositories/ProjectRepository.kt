package repositories

import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch
import datalayer.DbCursor

/** Where the projects and their configurations are stored; some stores are read-only. */
interface ProjectRepository {
    fun isWritable(): Boolean

    fun findPendingProjects(): DbCursor

    /** Rows of (configuration id, project id) for the given projects. */
    fun findConfigurations(projectIds: Set<Long>): DbCursor

    fun findProjects(projectsOnly: Boolean, configurationsOnly: Boolean, environmentType: Long?, searchDto: ProjectSearch?): DbCursor

    fun findProjectIds(isConfiguration: Boolean): DbCursor

    fun addConfigurations(id: Long, configurationIds: List<Long>?)

    fun removeConfigurations(id: Long, configurationIds: List<Long>?)

    fun saveProject(configuration: Project?, withItems: Boolean, withPictures: Boolean): Long

    fun deleteProject(project: Project)

    fun duplicateProject(objectId: Long): Long
}
