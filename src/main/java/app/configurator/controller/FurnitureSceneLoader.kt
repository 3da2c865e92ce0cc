/*
 * Produces scene models rather than plain 3D models for a furniture part, delegating to
 * ModelLoaders.loadScenes with the part's models, part type and key.
 */
package app.configurator.controller

import app.model.ModelLoadResult
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.visualization.ralrivik.interfaces.SceneModel
import java.io.File

/**
 * Loads a furniture scene.
 */
internal class FurnitureSceneLoader : ModelLoaders.FurniturePartLoader<ModelLoadResult<out SceneModel<File>>> {
    override fun load(
        thing: FurniturePart,
        key: String
    ): ModelLoadResult<out SceneModel<File>> =
        ModelLoaders.loadScenes(thing.models(), thing.partType(), key)

    /**
     * No configuration is applied here, so the result is returned as given.
     */
    override fun configure(
        result: ModelLoadResult<out SceneModel<File>>,
        config: Configuration
    ): ModelLoadResult<out SceneModel<File>> = result
}
