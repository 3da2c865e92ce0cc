package app.ui.listeners2

/** Listen to [android.app.DialogFragment] dismiss. */
interface DismissListener {
  /** Notify that a [android.app.DialogFragment] was just dismissed. */
  fun onDismiss()

  /** Notify that the camera preview was started. */
  fun onCameraStarted()

  /** Notify that the camera preview was stopped. */
  fun onCameraStopped()

  /** Notify that a 3D scene started loading. */
  fun onSceneLoadingStarted()

  /** Notify that the 3D scene finished loading. */
  fun onSceneLoadingFinished()

  /** Notify that the 3D scene was emptied. */
  fun onSceneCleared()
}
