package app.screens

import app.panel.Panel

/**
 * Each implementation exposes its Panel and reacts to start and stop calls.
 */
interface ScreenController {
  val screen: Panel
  fun onStart()
  fun onStop()

}
