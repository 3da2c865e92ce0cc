package app.ui.listeners2

/** Callbacks for the 5 buttons menu. */
interface MenuListener {
  /** " Quick " Button. */
  fun onQuickMenu()

  /** " Datasheet " Button. */
  fun onDatasheetMenu()

  /** " Collab " Button. */
  fun onCollabMenu()

  /** " Cart " Button. */
  fun onCartMenu()

  /** " End Actions " Button. */
  fun onEndActionsMenu()

  /** Bring the menu back to its first view. */
  fun resetView()
}
