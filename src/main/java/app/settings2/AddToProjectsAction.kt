/*
 * Wraps a deferred save. When invoked, it asks the recap controller to save the given recaps with
 * the output kind's addToProjects setting, and it always returns Unit.
 */
package app.settings2

import app.project.persistence.OutputKind
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView

class AddToProjectsAction(private val controller: RecapController, private val projects: List<ProjectRecapView>, private val output: OutputKind) : Function0<Any?> {
    override fun invoke(): Any {
        controller.saveProjects(projects, output.addToProjects)
        return Unit
    }
}
