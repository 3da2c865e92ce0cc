/*
 * Loads 3D models for a structure, always under the furniture model type. It then has ModelLoaders
 * describe the loaded value's targets using the structure, and configure leaves the result
 * unchanged.
 */
package app.configurator.controller

import app.model.ModelLoadResult
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Structure
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D
import java.io.File

/**
 * Loads structures.
 */
internal class StructureModelLoader :
    ModelLoaders.StructureLoader<ModelLoadResult<out Model3D<File>>> {

    /**
     * The configuration is ignored, and the same result object is returned.
     */
    override fun configure(
        result: ModelLoadResult<out Model3D<File>>,
        config: Configuration
    ): ModelLoadResult<out Model3D<File>> = result

    override fun load(
        thing: Structure,
        key: String
    ): ModelLoadResult<out Model3D<File>> = ModelLoaders.loadModels(
        thing.models(),
        ModelType.furniture,
        key
    ).also { ModelLoaders.describeTargets(it.value, thing) }
}
