/*
 * Reads one batch entry of a screenshot script from a parsed config node into typed settings:
 * output resolution, dimension and reference modes, an ordered list of uniquely keyed camera
 * positions, product, accessory and shade filters, configuration id style and screenshot naming.
 * Missing keys fall back to defaults, and unknown strings map to a default value or to null.
 * ScriptRunner2 steps through the camera list with currentIndex and wraps it back to the start,
 * and productsRestricted is set from outside and read by allowsAnyProduct.
 */
package app.export

import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode
import com.talrerel.osmose.core.model.enums.references.ReferencesMode
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter.ConfigurationIdStyle
import java.util.Locale
import app.scene.IntPoint
import app.camera.Location
import app.json.ConfigNode
import app.math.Offset

private const val STRESSLESS = "stressless"

class BatchConfig(json: ConfigNode) {
    /**
     * Both width and height must be present, since the !! throws otherwise. A non-positive
     * dimension yields null: 1920 by 0 gives no resolution, so ScriptRunner2 queues no size
     * command for this batch.
     */
    val resolution: IntPoint? =
        json["resolution"]?.run {
            val w = getNumber("width")!!.toInt()
            val h = getNumber("height")!!.toInt()
            IntPoint(w, h).takeIf { it.x > 0 && it.y > 0 }
        }

    val dimensionsMode =
        when (json["dimensions_mode"]?.string) {
            "city_furniture" -> DimensionDisplayMode.CITY_FURNITURE
            "classic" -> DimensionDisplayMode.BOX
            else -> null
        }

    val referencesMode =
        when (json["reference_mode"]?.string) {
            STRESSLESS -> ReferencesMode.STRESSLESS
            else -> ReferencesMode.DEFAULT
        }

    val cameraPositions: MutableList<CameraPosition> =
        mutableListOf<CameraPosition>().apply {
            val keys = mutableSetOf<String>()
            json["camera_positions"]?.array?.forEach {
                val key = it["naming_key"]?.string.orEmpty()
                // Keys tell apart screenshots of one product from several angles, so a repeated
                // key throws IllegalArgumentException. Entries without naming_key all get the same
                // key through orEmpty, so at most one entry may omit it.
                require(key !in keys) {
                    "You cannot use the same camera key multiple times" +
                        " since it's used to differentiate the same product in multiple angles."
                }
                keys += key
                val horizontal = it.getFloatOrNull("horizontal_angle") ?: 0f
                val vertical = it.getFloatOrNull("vertical_angle") ?: 0f
                val distance = it.getFloatOrNull("distance") ?: 0f
                val offset =
                    Offset(
                        it["offset_horizontal"]?.float ?: 0f,
                        it["offset_vertical"]?.float ?: 0f,
                        it["offset_depth"]?.float ?: 0f,
                    )
                // The vertical angle is stored negated: 20 in the script becomes -20 in the
                // Location. ScriptRunner2.currentCamera negates the configurator's vertical angle
                // the same way.
                val location =
                    Location(
                        -1L,
                        -1L,
                        horizontal,
                        -vertical,
                        distance,
                        offset,
                    )
                // Read as a string and then parsed, so a non-numeric value throws
                // NumberFormatException; an absent value stays null.
                val fovFactor = it["fov_factor"]?.string?.toInt()
                val targetedLocation = it["targeted_location"]?.string

                add(CameraPosition(key, location, fovFactor, targetedLocation))
            }
        }
    /**
     * Index of the active camera in cameraPositions. ScriptRunner2.advanceCamera increments it and
     * resets it to 0 after the last position.
     */
    var currentIndex = 0

    val productsLimit = json.getLong("products_limit")
    val productsToInclude: MutableList<String> =
        json.get("products_to_include")?.stringList ?: mutableListOf()
    val productsToExclude: List<String> = json.get("products_to_exclude")?.stringList ?: mutableListOf()

    /**
     * Must stay below both list properties, because initializers and init blocks run in source
     * order. remove drops only the first match, so include [a, a] with exclude [a] leaves [a].
     */
    init {
        // Excluded products are dropped from the included ones
        for (product in productsToExclude) {
            productsToInclude.remove(product)
        }
    }

    var productsRestricted: Boolean = false

    val includeAccessoriesPossibilities = json["include_accessories_possibilities"]?.boolean ?: false
    val includeAccessorySimplest = json["includeAccessorySimplest"]?.boolean ?: false
    val includeAccessoriesCombinatorics = json["include_accessories_combinatorics"]?.boolean ?: false
    val accessoriesToInclude: List<String> = json["accessories_to_include"]?.stringList ?: mutableListOf()
    val accessoriesToExclude: List<String> = json["accessories_to_exclude"]?.stringList ?: mutableListOf()
    val accessoriesIncludeDefaults = json["accessories_include_defaults"]?.boolean ?: true

    val includeShadePossibilities = json["include_shade_possibilities"]?.boolean ?: false
    val includeShadeCombinatorics = json["include_shade_combinatorics"]?.boolean ?: false
    val shadesToInclude: List<String> = json["shades_to_include"]?.stringList ?: mutableListOf()
    val shadesToExclude: List<String> = json["shades_to_exclude"]?.stringList ?: mutableListOf()

    /**
     * False only when products are restricted and nothing is left to include, for example when
     * restricted with include [a] and exclude [a].
     */
    fun allowsAnyProduct() = !productsRestricted || productsToInclude.isNotEmpty()

    val configurationIdStyle =
        when (json["configuration_id_style"]?.string) {
            "matching_references" -> ConfigurationIdStyle.MATCHING_REFERENCE
            "simplified_matching_references" -> ConfigurationIdStyle.SIMPLIFIED_MATCHING_REFERENCE
            else -> ConfigurationIdStyle.CLASSIC
        }

    /**
     * Matched case-insensitively through an English-locale uppercase; a missing or unknown value
     * becomes NAMING_DEFAULT.
     */
    val screenshotNaming =
        when (json["screenshot_naming"]?.string?.uppercase(Locale.ENGLISH)) {
            "NAMING_FLAT_REFERENCE" -> "NAMING_FLAT_REFERENCE"
            "NAMING_MDM" -> "NAMING_MDM"
            "NAMING_MDM_NO_X" -> "NAMING_MDM_NO_X"
            "NAMING_INCLUDE_SHADES" -> "NAMING_INCLUDE_SHADES"
            "NAMING_REFERENCE" -> "NAMING_REFERENCE"
            else -> "NAMING_DEFAULT"
        }
    val folder: String? = json["folder"]?.string
}
