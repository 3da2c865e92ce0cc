/*
 * Answers project queries from the "project" nodes at the root of the JSON data. Each result is a
 * JsonCursor whose loadRows turns project nodes into rows keyed by column index. listProjects is
 * the entry point into the JSON tree and is also used by JsonCaptureProvider. The repository
 * reports itself read-only, gives an empty cursor for pending projects and throws MessageException
 * from every method that would change or duplicate a project.
 */
package app.settings.json

import app.errors2.MessageException
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch
import datalayer.DbCursor
import jsondata.JsonDataProvider
import jsontree.JsonNode
import repositories.ProjectRepository
import services.ProviderService

class JsonProjectProvider(provider: JsonDataProvider) : ProviderService(provider), ProjectRepository {
    override fun findPendingProjects(): DbCursor = EmptyProjectQuery()

    override fun isWritable(): Boolean = false

    override fun findConfigurations(projectIds: Set<Long>): DbCursor = object : JsonCursor() {
        override fun bind(s: JsonCursor, arguments: Map<Int, Any?>) {
            s.setLong(0, arguments[0])
            s.setLong(1, arguments[1])
        }

        override fun loadRows(results: MutableList<Map<Int, Any?>>) {
            // Emits one row per configuration child, with the child's id as column 0 and the
            // owning project id as column 1; projects without an "id" are skipped. Example:
            // projectIds {7} and project 7 with configuration children 1 and 2 give rows {0:1,
            // 1:7} and {0:2, 1:7}.
            JsonProjectProvider.projectList(this@JsonProjectProvider)
                .forEach { projectFile ->
                    val projectId = projectFile.getLong("id") ?: return@forEach
                    if(projectIds.contains(projectId)) {
                        projectFile.firstChild("configurations").children()
                            .forEach { unit: JsonNode ->
                                results += linkedMapOf<Int, Any?>(0 to unit.getLong("id"), 1 to projectId)
                            }
                    }
                }
        }
    }

    override fun removeConfigurations(id: Long, configurationIds: List<Long>?) {
        throw MessageException("Not implemented in json provider !", 6)
    }

    override fun addConfigurations(id: Long, configurationIds: List<Long>?) {
        throw MessageException("Not implemented in json provider !", 6)
    }

    override fun saveProject(configuration: Project?, withItems: Boolean, withPictures: Boolean): Long = throw MessageException("Not implemented in json provider !", 6)

    override fun deleteProject(project: Project) {
        throw MessageException("Not implemented in json provider !", 6)
    }

    override fun duplicateProject(objectId: Long): Long = throw MessageException("Not implemented in json provider !", 6)

    override fun findProjects(projectsOnly: Boolean, configurationsOnly: Boolean, environmentType: Long?, searchDto: ProjectSearch?): DbCursor = object : JsonCursor() {
        override fun bind(s: JsonCursor, arguments: Map<Int, Any?>) {
            s.setLong(0, arguments[0])
            s.setString(1, arguments[1])
            s.setString(2, arguments[2])
            s.setString(3, arguments[3])
            s.setString(4, arguments[4])
        }

        override fun loadRows(results: MutableList<Map<Int, Any?>>) {
            JsonProjectProvider.projectList(this@JsonProjectProvider)
                .forEach { projectFile ->
                    val id: Long? = projectFile.getLong("id")
                    // A null environmentType keeps every project; otherwise the environment's
                    // environment_type, read as a number, must equal it. Column 3 then carries the
                    // same field read as a string, and column 4 is always null.
                    if (environmentType == null || environmentType == JsonCaptureProvider.findEnvironment(projectFile).getLong("environment_type")) {
                        results += linkedMapOf<Int, Any?>(
                            0 to id,
                            1 to projectFile.getString("name"),
                            2 to projectFile.getString("date"),
                            3 to JsonCaptureProvider.findEnvironment(projectFile).getString("environment_type"),
                            4 to null
                        )
                    }
                }
        }
    }

    override fun findProjectIds(isConfiguration: Boolean): DbCursor = object : JsonCursor() {
        override fun bind(s: JsonCursor, arguments: Map<Int, Any?>) {
            s.setLong(0, arguments[0])
        }

        override fun loadRows(results: MutableList<Map<Int, Any?>>) {
            JsonProjectProvider.projectList(this@JsonProjectProvider)
                .forEach { projectFile ->
                    val id: Long? = projectFile.getLong("id")
                    // Every project gives one row, even a project without an "id", in which case
                    // column 0 is null.
                    results += linkedMapOf<Int, Any?>(0 to id)
                }
        }
    }

    /**
     * Cursor with no bound parameters and no rows, returned for pending projects.
     */
    private class EmptyProjectQuery : JsonCursor() {
        override fun bind(s: JsonCursor, arguments: Map<Int, Any?>) {
        }

        override fun loadRows(results: MutableList<Map<Int, Any?>>) {
        }
    }

    companion object {
        /**
         * Returns the root's children named "project", or an empty list when the root has none, so
         * every query built on it then yields no rows.
         */
        fun listProjects(provider: JsonDataProvider): List<JsonNode> = provider.json.childrenByName["project"] ?: emptyList()

        private fun projectList(project: JsonProjectProvider): List<JsonNode> = listProjects(project.provider as JsonDataProvider)
    }
}
