package app.session

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart
import q7.ConfigurationStore

/**
 * One submitted change of the project on screen: the state to show, with the way it is loaded
 * (clean, additive, removing).
 */
class LoadRequest(val state: ConfigurationStore) {

    val loadMode: ConfigurationStore.LoadMode
        get() = state.loadMode

    /** The configurations of the state that stay on screen, those marked for removal left out. */
    fun configurations(): List<Configuration> {
        val removed = state.configurationsToRemove.map { it.instanceId() }.toSet()
        return state.project.allConfigurations().filter { it.instanceId() !in removed }
    }

    /** The 3D files the configurations need: their structure's and accessories' models. */
    fun documents(): List<Document> =
        configurations().flatMap { configuration ->
            configuration.allModifiables().flatMap { (it as? FurniturePart)?.models().orEmpty() }
        }

    /**
     * The requests submitted while the model waited: the last one stands for the state to show,
     * since each holds the whole state.
     */
    class Queue {
        private val requests = ArrayList<LoadRequest>()

        @Synchronized
        fun add(request: LoadRequest) {
            requests.add(request)
        }

        @Synchronized
        fun current(): LoadRequest = requests.last()

        @Synchronized
        fun isEmpty(): Boolean = requests.isEmpty()

        @Synchronized
        fun clear() = requests.clear()
    }
}
