package app.settings2

import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView

/**
 * Saves the recaps. On success the same recaps go to the cart, and errors go to
 * ErrorDisplayConsumer.
 */
class ProjectSaveAction(private val controller: RecapController, private val projects: List<ProjectRecapView>, private val project: Project) : Function0<Any?> {
    override fun invoke(): Any? {
        return controller.createSaveTask(projects).subscribe({
            // The saved views go to the cart.
            controller.addToCart(projects)
        }, ErrorDisplayConsumer(controller, 0))
    }
}
