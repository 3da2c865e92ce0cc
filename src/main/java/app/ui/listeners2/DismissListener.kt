package app.ui.listeners2

/** Listen to [android.app.DialogFragment] dismiss. */
interface DismissListener {
  /** Notify that a [android.app.DialogFragment] was just dismissed. */
  fun onDismiss()
}
