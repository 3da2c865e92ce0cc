package app.ui.listeners2

/**
 * onToggle carries the new state either way. onOpen covers only the opened case.
 */
interface PanelListener {
  /** Pass an event indicating that the current state has been changed. */
  fun onToggle(opened: Boolean)

  /** Assume that the panel is now opened. */
  fun onOpen()

  /** Assume that the panel is now hidden. */
  fun onHide()
}
