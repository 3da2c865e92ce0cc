package app.settings2

import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.functions.Consumer

/** Collects the projects a load emits, in order. */
class ProjectCollector(private val projects: MutableList<Project>) : Consumer<Project> {
    override fun accept(project: Project) {
        projects.add(project)
    }
}
