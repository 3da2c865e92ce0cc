/*
 * Turns a furniture part into a 3D model load result by passing the part's models, its part type
 * and the caller's key to ModelLoaders.loadModels.
 */
package app.configurator.controller

import app.model.ModelLoadResult
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D
import java.io.File

/**
 * Loads furniture models.
 */
internal class FurnitureModelLoader : ModelLoaders.FurniturePartLoader<ModelLoadResult<out Model3D<File>>> {
    /**
     * The configuration is never read, and the same result object comes back unchanged.
     */
    override fun configure(
        result: ModelLoadResult<out Model3D<File>>,
        config: Configuration
    ): ModelLoadResult<out Model3D<File>> = result

    override fun load(
        thing: FurniturePart,
        key: String
    ): ModelLoadResult<out Model3D<File>> =
        ModelLoaders.loadModels(
            thing.models(),
            thing.partType(),
            key
        )
}
