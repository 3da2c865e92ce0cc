package app.ui.listeners2

/** To be implemented by any [android.view.View] that will interact with the Project. */
interface ProjectListener {
  /** Ask for the app to get back to root menu. */
  fun onProjectHome()

  /** Ask for the current project to be closed. */
  fun onProjectClosed()

  /** Notify that a project started loading. */
  fun onLoadingStarted() {}

  /** Notify that the project is shown in 3D. */
  fun on3DDisplayed() {}
}
