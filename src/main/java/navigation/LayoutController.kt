package navigation

import app.panel.ProcessDefinitions

/**
 * The screen that lays out a fragment: it hands the fragment its process controllers and tells
 * the height the system bars take above the content.
 */
interface LayoutController {
    fun getController(processId: ProcessDefinitions.ProcessId): Any

    /** The height in pixels that the system bars cover at the top of the screen. */
    fun topInset(): Int
}
