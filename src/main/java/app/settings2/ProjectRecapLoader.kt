package app.settings2

import app.project.persistence.OutputKind
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView

class ProjectRecapLoader(
  private val owner: RecapController,
  private val projects: List<ProjectRecapView>,
  private val store: OutputKind
) : () -> Any {
  /**
   * Subscribes on every call; the result of subscribe is returned as Any.
   */
  override fun invoke(): Any =
    RecapController.createRecapSingle(owner, projects).subscribe({
      // The views are sent; at the end the recap reloads
      // and the projects are kept where the output kind says so.
      owner.senderController.send(projects, store, ReloadAction(owner), AddToProjectsAction(owner, projects, store))
    }, ErrorDisplayConsumer(owner, 2))
}
