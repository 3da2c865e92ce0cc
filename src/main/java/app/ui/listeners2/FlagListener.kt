package app.ui.listeners2

/**
 * Each callback passes the new value, not a toggle request.
 */
interface FlagListener {
  /** Change the primary flag value. */
  fun onPrimaryFlagChanged(value: Boolean)

  /** Change the secondary flag value. */
  fun onSecondaryFlagChanged(value: Boolean)
}
