/*
 * Loads scene models for a structure as furniture, then fits each loaded scene to a configuration.
 * configure copies the configuration's parametric dimensions onto the scene. It then chooses the
 * marker centre and axis positions from whether depth is positive, and sets a marker position that
 * is cached across calls.
 */
package app.configurator.controller

import app.configurator3.ConfiguratorApp
import app.model.ModelLoadResult
import app.resources.ModelDefaults
import com.badlogic.gdx.math.Vector3
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Structure
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D
import com.talrerel.osmose.visualization.ralrivik.interfaces.SceneModel
import java.io.File

/**
 * Loads structure scenes.
 */
internal class StructureSceneLoader : ModelLoaders.StructureLoader<ModelLoadResult<out SceneModel<File>>> {
    override fun configure(
        result: ModelLoadResult<out SceneModel<File>>,
        config: Configuration
    ): ModelLoadResult<out SceneModel<File>> {
        val value = result.value
        value.depth = config.parametricInformation().depth
        value.doorPanelCount = config.parametricInformation().doorPanelCount
        value.fixedIndividualDoorWidth =
            config.parametricInformation().fixedIndividualDoorWidth
        value.height = config.parametricInformation().height
        value.width = config.parametricInformation().width

        // Example: a depth of 60 gives marker centre NORTH and a FRONT y axis, while a depth of 0
        // or less gives CENTER and BACK. The x axis is always FRONT and the z axis is always
        // CENTER.
        val hasDepth = config.parametricInformation().depth > 0
        val markerCenter = if (hasDepth) {
            Model3D.MarkerCenter.NORTH
        } else {
            Model3D.MarkerCenter.CENTER
        }
        val zAxisPosition: Model3D.AxisPosition = Model3D.AxisPosition.CENTER
        val xAxisPosition: Model3D.AxisPosition = Model3D.AxisPosition.FRONT
        val yAxisPosition: Model3D.AxisPosition =
            if (hasDepth) Model3D.AxisPosition.FRONT else Model3D.AxisPosition.BACK
        // The marker position is fetched from the app configuration only while ModelDefaults holds
        // none, so later calls reuse the value stored there.
        if (ModelDefaults.markerPosition == null) {
            ModelDefaults.markerPosition =
                ConfiguratorApp.configuration.getPoiNoToolbar()
        }
        // Throws if getPoiNoToolbar returned null, because the cached value then stays null.
        val position: Vector3 = ModelDefaults.markerPosition!!
        value.markerCenter = markerCenter
        value.zAxisPosition = zAxisPosition
        value.xAxisPosition = xAxisPosition
        value.yAxisPosition = yAxisPosition
        value.markerPosition = position
        return result
    }

    override fun load(
        thing: Structure,
        key: String
    ): ModelLoadResult<out SceneModel<File>> =
        ModelLoaders.loadScenes(thing.models(), ModelType.furniture, key)
}
