/*
 * Declares the configurator contract: it listens for configurator, analytics, refresh and dismiss
 * events and exposes the collaborators it works with, from item category, camera and project
 * session to chooser, execution control, renderer and screenshot source. It also declares the
 * lifecycle, mode, part and accessory operations that drive them.
 */
package app.configuration

import app.export.ExecutionControl
import app.configurator2.ItemCategory
import app.session.ProjectSession
import app.ui.listeners2.AnalyticsListener
import app.ui.listeners2.DismissListener
import app.ui.listeners2.RefreshListener
import capture.Renderer
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.BasePart
import q7.ConfigurationStore

interface Configurator : ConfiguratorListener, AnalyticsListener, RefreshListener, DismissListener {
    val config: ItemCategory
    val camera: ViewModeController
    val editor: ProjectSession
    val displayState: PartChooser
    val viewer: ExecutionControl
    val renderer: Renderer
    val settings: ScreenshotSource
    val visibility: Visibility
    fun isReady(): Boolean
    fun onResume2()
    fun refresh2()
    /** Only the contrast setting is sent to the engine again. */
    fun refreshContrast()
    fun openProject(project: Project)
    fun clearState()
    fun onSelectionChanged(instance: Any)
    fun onStateChanged(instance: Any)
    /**
     * Both flags default to false.
     */
    fun closeConfiguratorInternal(
        wasStarted: Boolean = false,
        didLoad: Boolean = false,
    )
    fun dispose()
    fun applyTool(mode: ConfigurationStore)
    fun supportsMode(mode: Mode3d): Boolean
    fun resetCapture()
    fun setMode(
        mode: Mode3d,
        configurationStore: ConfigurationStore,
    )

    fun addPart(
        configurationId: Long,
        part: BasePart<*, *>,
        removePartSelection: Boolean,
    )

    /**
     * on and visible are separate arguments, so an accessory's state and its visibility are passed
     * independently.
     */
    fun setAccessoryState(
        accessory: Accessory,
        on: Boolean,
        visible: Boolean,
    )
    /**
     * Twelve session flag names: dialog state, eraser temp file and capture steps, the last
     * project id, the opening mode, the screenshot file and UI toggles.
     */
    enum class SessionFlag {
        DIALOG_CLOSE_ON_RESTART,
        DIALOG_OPENED,
        ERASER_TEMP_FILE,
        ERASER_RESET_CAPTURE,
        ERASER_CAPTURE,
        LAST_PROJECT_ID,
        OPENING_MODE,
        SCREENSHOT_FILE,
        UI_MULTISELECTION_ENABLED,
        UI_POIC_ENABLED,
        UI_POII_ENABLED,
        UI_TOOLBOX,
    }

    /**
     * Three states: hidden, or shown as enabled or disabled.
     */
    enum class Visibility { HIDDEN, ENABLED, DISABLED }
}
