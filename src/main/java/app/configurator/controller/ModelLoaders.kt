package app.configurator.controller

import app.model.ModelLoadResult
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.core.model.objects.server.Structure
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D
import com.talrerel.osmose.visualization.ralrivik.interfaces.SceneModel
import java.io.File

/**
 * Loading of a part's 3D files: each model document is fetched to a local file (downloaded when
 * missing) and described as a Model3D, or as a SceneModel when the part loads as a scene.
 */
internal object ModelLoaders {

    /** Loads the files of a part under a key, then adapts the result to a configuration. */
    interface PartLoader<P, T> {
        fun load(thing: P, key: String): T
        fun configure(result: T, config: Configuration): T
    }

    interface FurniturePartLoader<T> : PartLoader<FurniturePart, T>

    interface StructureLoader<T> : PartLoader<Structure, T>

    fun loadModels(models: List<Document>, type: ModelType, key: String): ModelLoadResult<Model3D<File>> =
        ModelLoadResult(describe(Model3D(), models, type, key))

    fun loadScenes(models: List<Document>, type: ModelType, key: String): ModelLoadResult<SceneModel<File>> =
        ModelLoadResult(describe(SceneModel(), models, type, key))

    /** The first model document is the main file; a part without one has no file. */
    private fun <M : Model3D<File>> describe(model: M, models: List<Document>, type: ModelType, key: String): M {
        model.kind = Model3D.Type.valueOf(type.name)
        model.id = key
        val main = models.firstOrNull()?.let { File(Model.files().file(it)) }
        model.file = main
        model.mainFile = main
        model.data = main
        model.fileName = main?.name
        return model
    }
}
