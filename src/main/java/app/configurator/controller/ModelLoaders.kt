package app.configurator.controller

import anchors.Anchor
import anchors.AnchorSet
import app.model.ModelLoadResult
import collections.Array2
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.math.collision.BoundingBox
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType as TargetType
import com.talrerel.osmose.core.model.interfaces.parts.FurniturePart
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.core.model.objects.server.Structure
import com.talrerel.osmose.core.model.objects.server.Zone
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D
import com.talrerel.osmose.visualization.ralrivik.interfaces.SceneModel
import containers.ArrayPair
import java.io.File
import pairs.ZoneData
import transform.Transform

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

    /**
     * The structure's targets as the configuration points of [model]: a zone's point shades the
     * nodes it names, an assembly location's point adds accessories on the anchors it names.
     */
    fun describeTargets(model: Model3D<File>, structure: Structure) {
        fun <T : BaseTarget> targets(type: TargetType) = structure.filteredTargets<T>(type) + structure.overridableTargets<T>(type)
        val pairs = ArrayPair(4)
        @Suppress("UNCHECKED_CAST") val points = pairs.second as Array2<ZoneData>
        val zones = Array2<Model3D.Zone>(4)
        val anchors = AnchorSet()
        for (zone in targets<Zone>(TargetType.SHADES)) {
            points.add(ZoneData(zone.name(), "zone", true, false).apply { labels.addAll(zone.configTargets()) })
            zones.add(Model3D.Zone().apply { name = zone.name(); configurable = true; active = true })
        }
        for (location in targets<AssemblyLocation>(TargetType.ACCESSORIES)) {
            val point = ZoneData(location.name(), "location", true, false)
            for (target in location.configTargets()) {
                point.anchorIds.add(target)
                point.labels.add(target)
                anchors.all.add(Anchor(target, target, target, Transform()))
            }
            points.add(point)
        }
        model.pairs = pairs
        model.zones = zones
        model.anchors = anchors
    }

    /**
     * Places the points and anchors of [model] on its [loaded] model: an anchor, and a location's
     * point, on the node named after it; a zone's point on the nodes named after its targets, else
     * on the centre of the whole model.
     */
    fun placeTargets(model: Model3D<File>, loaded: com.badlogic.gdx.graphics.g3d.Model) {
        fun centre(names: Iterable<String>): Vector3? {
            val box = BoundingBox().inf()
            for (name in names) loaded.getNode(name, true, true)?.extendBoundingBox(box)
            return if (box.isValid) box.getCenter(Vector3()) else null
        }
        for (anchor in model.anchors?.all.orEmpty()) centre(listOf(anchor.name))?.let { anchor.transform.setTranslation(it) }
        @Suppress("UNCHECKED_CAST") val points = model.pairs?.second as Array2<ZoneData>? ?: return
        for (point in points) {
            val at = centre(point.anchorIds) ?: centre(point.labels) ?: loaded.calculateBoundingBox(BoundingBox()).getCenter(Vector3())
            point.position.set(at)
        }
    }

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
