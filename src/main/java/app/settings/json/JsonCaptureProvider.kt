/*
 * Serves capture lookups from the JSON data behind a JsonDataProvider. It reads the project list
 * through JsonProjectProvider.listProjects and each project's environment child through
 * findEnvironment. Each of the two supported queries returns a JsonCursor whose loadRows walks
 * from project to environment to field and adds at most one row keyed by column index 0. Every
 * other repository method throws MessageException, so callers get an exception rather than an
 * empty result.
 */
package app.settings.json

import app.errors2.MessageException
import app.util.Pair
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import datalayer.DbCursor
import jsondata.JsonDataProvider
import jsontree.JsonNode
import repositories.CaptureRepository
import app.environment.Environments.SavingMode
import services.ProviderService

/**
 * Capture repository read from a JSON export; only the room and server capture queries are supported.
 */
class JsonCaptureProvider(provider: JsonDataProvider) : ProviderService(provider), CaptureRepository {

    override fun findCapture(
        type: BaseCapture.CaptureType,
        captureId: Long
    ): DbCursor = throw MessageException("Not implemented in json provider !", 6)

    /**
     * The project is matched by its own "id" against environmentId, so a project without "id"
     * yields null and never matches. If no project matches, or the environment has no
     * "server_capture" value, the elvis return leaves results empty. Example: a project with id 5
     * whose environment holds server_capture 12 gives, for environmentId 5, the single row {0:
     * 12}.
     */
    override fun findServerCapture(environmentId: Long): DbCursor = object : JsonCursor() {
        // Copies bound argument 0 into parameter 0, while loadRows reads environmentId from the
        // enclosing call instead.
        override fun bind(s: JsonCursor, arguments: Map<Int, Any?>) {
            s.setLong(0, arguments[0])
        }

        override fun loadRows(results: MutableList<Map<Int, Any?>>) {
            val captureId: Long = JsonProjectProvider.listProjects(provider as JsonDataProvider)
                .firstOrNull { projectFile ->
                    projectFile.getLong("id") == environmentId
                }
                ?.let { projectFile ->
                    findEnvironment(projectFile)
                }
                ?.getLong("server_capture") ?: return

            results += linkedMapOf<Int, Any?>(0 to captureId)
        }
    }

    override fun findRoom(
        environmentId: Long
    ): DbCursor = object : JsonCursor() {
        override fun bind(s: JsonCursor, arguments: Map<Int, Any?>) {
            s.setLong(0, arguments[0])
        }

        override fun loadRows(results: MutableList<Map<Int, Any?>>) {
            // Uses the same project lookup as findServerCapture but takes the environment's first
            // "room" child. A missing project or room ends loading with no rows.
            val room: JsonNode = JsonProjectProvider.listProjects(provider as JsonDataProvider)
                .firstOrNull { projectFile ->
                    projectFile.getLong("id") == environmentId
                }
                ?.let { projectFile ->
                    findEnvironment(projectFile)
                }
                ?.firstChild("room") ?: return
            // The !! throws NullPointerException when the room node has no "id", so a room without
            // an id fails the query instead of being skipped.
            results += linkedMapOf<Int, Any?>(0 to room.getLong("id")!!)
        }
    }

    override fun insertLinks(captureIds: List<Pair<Long, Long>>?): List<Long> = throw MessageException("Not implemented in json provider !", 6)

    override fun findCaptureIds(type: BaseCapture.CaptureType, captureId: Long): DbCursor = throw MessageException("Not implemented in json provider !", 6)

    override fun findCapturesIn(type: BaseCapture.CaptureType, environmentIds: List<Long>?): DbCursor = throw MessageException("Not implemented in json provider !", 6)

    override fun insertCaptures(type: BaseCapture.CaptureType, captured: Set<BaseCapture>?): List<Long> = throw MessageException("Not implemented in json provider !", 6)

    override fun saveCaptures(type: BaseCapture.CaptureType, captures: Set<BaseCapture>, environmentId: Long): List<Long> = throw MessageException("Not implemented in json provider !", 6)

    override fun deleteCapture(capture: BaseCapture): Unit = throw MessageException("Not implemented in json provider !", 6)

    override fun saveCapture(capture: BaseCapture, vararg savingModes: SavingMode?): Unit = throw MessageException("Not implemented in json provider !", 6)

    override fun clearCaptures(type: BaseCapture.CaptureType, environmentId: Long): Unit = throw MessageException("Not implemented in json provider !", 6)

    override fun deleteLinks(captureIds: List<Pair<Long, Long>>?): Unit = throw MessageException("Not implemented in json provider !", 6)

    override fun deleteCaptures(type: BaseCapture.CaptureType, environmentId: Long): Unit = throw MessageException("Not implemented in json provider !", 6)

    override fun findCaptures(type: BaseCapture.CaptureType, environmentId: Long): DbCursor = throw MessageException("Not implemented in json provider !", 6)

    companion object {
        // Returns the first child named "environment" of a project node. JsonProjectProvider also
        // calls it to read environment_type.
        fun findEnvironment(jsonProject: JsonNode): JsonNode = jsonProject.firstChild("environment")
    }
}
