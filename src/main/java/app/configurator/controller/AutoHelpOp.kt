package app.configurator.controller

import app.configuration.ConfiguratorController as ControllerScope
import app.configurator3.AppImplementation.ConfigFlag
import app.configurator3.ConfiguratorApp
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d

/**
 * Enables the tutorial when 3d has loaded.
 */
internal class AutoHelpOp(
    /**
     * Controller holding the AR display state.
     */
    private val tutorial: ArDisplayController,
    /**
     * Whether the camera state is posted while tracking isn't ready.
     */
    private val autoHelpEnabled: Boolean,
) : (ControllerScope) -> Unit {
    override fun invoke(
        scope: ControllerScope,
    ) {
        // Nothing runs unless the scope has products; AR state is then always reset to false
        // before the camera and tracking checks.
        if (tutorial.hasProducts(scope)) {
            tutorial.updateArState(scope, false)
            if (tutorial.isCameraReady) {
                if (!tutorial.isTrackingReady) {
                    if (autoHelpEnabled) {
                        // Posted only when the camera is ready, tracking is not, and auto help was
                        // enabled at construction.
                        tutorial.postCameraState(true)
                    }
                } else {
                    if (!tutorial.isFurnitureShown) {
                        // Set before the flag check, so the furniture tutorial is considered at
                        // most once, even when NEEDS_3D_TUTORIAL is off.
                        tutorial.isFurnitureShown = true
                        // start furniture tutorial
                        if (ConfiguratorApp.configuration.hasConfigFlag(ConfigFlag.NEEDS_3D_TUTORIAL)) {
                            tutorial.runOp(ToolboxDisplayer)
                            // Returning here keeps the AR auto-help branch below from starting
                            // ToolboxDisplayer a second time on the same call.
                            return
                        }
                    }
                    // Auto help in AR.
                    if (scope.projectSession.mode == Mode3d.AR && ConfiguratorApp.configuration.hasConfigFlag(ConfigFlag.ENABLE_AUTO_HELP_IN_AR)) {
                        tutorial.runOp(ToolboxDisplayer)
                    }
                }
            }
        }
    }
}
