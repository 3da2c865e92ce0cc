package app.screens

import app.panel.Panel

/**
 * Each implementation exposes its Panel and reacts to start and stop calls.
 */
interface ScreenController {
  val screen: Panel
  fun onStart()
  fun onStop()

  /** Sends the configurations (the cart's); [onDone] follows once sent, [onCancel] when given up. */
  fun exportProjects(
    projects: List<com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView>,
    onDone: () -> Unit,
    onCancel: () -> Unit
  )

}
