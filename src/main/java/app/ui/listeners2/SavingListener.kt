package app.ui.listeners2

interface SavingListener {
  /**
   * True when saving starts, false when it stops. onSavingDone is reported separately.
   */
  fun onSavingChanged(startSaving: Boolean)

  /** The results are available, and can be displayed. */
  fun onSavingDone()
}
