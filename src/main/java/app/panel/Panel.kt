package app.panel

/**
 * A screen's panel, as a [app.screens.ScreenController] exposes it.
 */
interface Panel
