/*
 * Loads 3D models for a furniture part by handing its models, its part type and the given key to
 * ModelLoaders.loadModels.
 */
package app.configurator.controller

import app.model.ModelLoadResult
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D
import java.io.File

/**
 * Loads models from furniture part.
 */
internal class FurnitureModelLoaderWithConfig :
    ModelLoaders.FurniturePartLoader<ModelLoadResult<out Model3D<File>>> {

    override fun load(
        thing: FurniturePart,
        key: String
    ): ModelLoadResult<out Model3D<File>> = ModelLoaders.loadModels(
        thing.models(),
        thing.partType(),
        key
    )

    /**
     * A pass-through step: the load result is returned untouched and the Configuration argument is
     * not consulted.
     */
    override fun configure(
        result: ModelLoadResult<out Model3D<File>>,
        config: Configuration
    ): ModelLoadResult<out Model3D<File>> = result
}
