package app.ui.listeners2

/**
 * A single request with no arguments; the implementer decides what to redraw.
 */
interface RefreshListener {
  /** An update of the view is required. */
  fun onRefresh()
}
