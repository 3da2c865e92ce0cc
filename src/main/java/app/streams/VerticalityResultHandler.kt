package app.streams

import app.configuration.ConfiguratorController
import app.configurator3.AppImplementation
import app.configurator3.ConfiguratorApp
import app.environment.Environments
import app.scene.Vector32
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import errors.Result.ResultFactory
import io.reactivex.rxjava3.functions.Consumer
import surface.SurfaceData

/**
 * The Y-up editor's result (ValidateVerticalityOp): its up direction becomes the current
 * capture's, stored with the capture's verticality; the editor then gives way to the frozen photo.
 */
class VerticalityResultHandler(
    private val controller: ConfiguratorController,
    private val app: AppImplementation,
) : Consumer<SurfaceData> {
    override fun accept(result: SurfaceData) {
        val capture = controller.projectSession.configuration.project.environment().currentBaseCapture()
        if (capture != null) {
            capture.setCameraUp(Vector32(result.up.x, result.up.y, result.up.z))
            ConfiguratorApp.projectPersistence().saveBaseCapture(
                capture,
                arrayOf(Environments.SavingMode.VERTICALITY),
                Consumer<Throwable> { app.showError(ResultFactory.failure(it)) },
            )
        }
        controller.runOnUiThread { controller.switchMode(Mode3d.FREEZE) }
    }
}
