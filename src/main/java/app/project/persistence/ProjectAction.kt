package app.project.persistence

import android.util.Log
import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.rxjava3.functions.Consumer

/**
 * What a project store request does with what it emits. Kinds 0, 3 and 4 receive the stored
 * project, and [project] takes its data (kind 0 creates, 3 updates, 4 saves configurations).
 * Kinds 1, 2 and 5 receive the error of a create, an insert or a save, and log it.
 */
class ProjectAction(private val project: Project, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0, 3, 4 -> (value as Project).let { if (it !== project) it.copyIn(project) }
            else -> Log.e(TAG, "The project " + project.name() + " could not be stored", value as Throwable)
        }
    }

    companion object {
        private const val TAG = "ProjectPersistence"
    }
}
