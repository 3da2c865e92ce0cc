package datalayer

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import java.util.concurrent.CopyOnWriteArrayList

/** Tells the listeners registered with it when a configuration has been built and filled. */
class ConfigurationNotifier {
    private val listeners = CopyOnWriteArrayList<(Configuration) -> Unit>()

    fun notifyReady(configuration: Configuration) {
        listeners.forEach { it(configuration) }
    }
}
