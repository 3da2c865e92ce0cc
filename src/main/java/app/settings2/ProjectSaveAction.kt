package app.settings2

import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView

/**
 * Saves the recaps. On success RecapSaveCallback gets the same recaps plus the project, and errors
 * go to RecapErrorConsumer.
 */
class ProjectSaveAction(private val controller: RecapController, private val projects: List<ProjectRecapView>, private val project: Project) : Function0<Any?> {
    override fun invoke(): Any? {
        return controller.saveRecaps(projects).i(RecapSaveCallback(controller, projects, project), RecapErrorConsumer(controller, 0))
    }
}
