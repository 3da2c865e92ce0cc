package app.settings2

import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import io.reactivex.rxjava3.functions.Action

/** The cart was read into [projects]: the controller takes them as its items. */
class RecapLoadedAction(private val controller: CartController, private val projects: ArrayList<ProjectRecapView>) : Action {
    override fun run() {
        controller.onCartLoaded(projects)
    }
}
