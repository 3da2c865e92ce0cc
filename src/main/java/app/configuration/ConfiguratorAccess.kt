/*
 * Declares what a configurator controller must offer its screen and the app: life-cycle hooks,
 * screen inputs, project and state loading, and getters for the sub-controllers it hands out. It
 * has no state or method bodies of its own, so all behaviour, including any order between the
 * hooks, belongs to the implementing class.
 */
package app.configuration

import app.editor.Editors
import app.export.Scripts
import app.gdx.flows.Tracking
import app.session.ProjectSession
import app.configurator2.ItemCategory as Toolbox
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent as Input
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.BasePart
import q7.ConfigurationStore as ConfigurationState
import java.io.Serializable

/**
 * What the configurator screen and the app ask of the configurator's controller: its life cycle,
 * the inputs of the screen, the project it loads and the sub-controllers it hands out.
 */
interface ConfiguratorAccess {
    fun applyQualitySettings()

    fun navigator(): Navigator

    /**
     * Callers may pass force alone, since appClosing defaults to false.
     */
    fun close(force: Boolean, appClosing: Boolean = false)

    fun removeListener(listener: Any)

    fun onRefresh()

    fun onInput(input: Input)

    fun editor(): Editors

    fun switchMode(newScene: Mode3d): Boolean

    fun scripts(): Scripts

    fun dataDownloadVisibility(): Configurator.Visibility

    fun load(loader: ConfigurationState)

    fun screenshots(): ScreenshotController

    fun addAccessory(configId: Long, part: BasePart<*, *>, andAdd: Boolean)

    fun session(): ProjectSession

    fun bind()

    fun onStop()

    fun restoreMode(nextMode: Mode3d?)

    fun onPause()

    fun updateMaxDistance()

    /**
     * Either argument may be null, as may the mode given to restoreMode.
     */
    fun setPendingOpen(mode3d: Mode3d?, state: ConfigurationState?)

    fun addListener(listener: Any)

    fun updateCameraFov()

    fun requestClose()

    fun on3DDisplayed(forceInternalReset: Boolean)

    fun toolbox(): Toolbox

    fun updateMinDistance()

    fun onResume()

    fun onStart()

    /**
     * The result is nullable, so a caller must handle the case with no saved time.
     */
    fun savedTime(): Long?

    fun handleBack(): Boolean

    /**
     * Takes maps shaped like the one saveState fills, with enum keys and serializable values, but
     * also accepts null.
     */
    fun restoreState(persist: Map<Enum<*>, Serializable>?)

    fun onAccessorySelected(accessory: Accessory, selected: Boolean, isLod: Boolean)

    fun unbind()

    fun markSaved()

    fun saveState(persist: MutableMap<Enum<*>, Serializable>)

    fun openProject(project: Project)

    fun onTrackingStateChanged(loaderState: Tracking.GuidanceState)

    fun resetView()

    fun view(): ConfiguratorView
}
