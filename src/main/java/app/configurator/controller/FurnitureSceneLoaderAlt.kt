/*
 * Loads scene models for a furniture part by passing its models, its part type and the key to
 * ModelLoaders.loadScenes.
 */
package app.configurator.controller

import app.model.ModelLoadResult
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.visualization.ralrivik.interfaces.SceneModel
import java.io.File

/**
 * Loads scenes for [FurniturePart]s.
 */
internal class FurnitureSceneLoaderAlt :
    ModelLoaders.FurniturePartLoader<ModelLoadResult<out SceneModel<File>>> {

    override fun load(
        thing: FurniturePart,
        key: String
    ): ModelLoadResult<out SceneModel<File>> =
        ModelLoaders.loadScenes(thing.models(), thing.partType(), key)

    /**
     * The configure step reads nothing from config and returns the load result exactly as it was
     * passed in.
     */
    override fun configure(
        result: ModelLoadResult<out SceneModel<File>>,
        config: Configuration
    ): ModelLoadResult<out SceneModel<File>> =
        result
}
