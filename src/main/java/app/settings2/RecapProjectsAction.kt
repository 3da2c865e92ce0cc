package app.settings2

import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import datalayer.DataLayerManager
import io.reactivex.rxjava3.functions.Action

/**
 * The save of a recap: [views] receives the recap views of the selected configurations, whose
 * projects are saved, for the user when the server lets the user keep projects.
 */
class RecapProjectsAction(private val controller: RecapController, private val views: List<ProjectRecapView>) : Action {
    override fun run() {
        RecapController.fillRecapViews(controller, views)
        controller.saveProjects(views, DataLayerManager.settings().saveProjects())
    }
}
