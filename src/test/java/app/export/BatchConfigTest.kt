/*
 * Tests reading a screenshot batch from parsed JSON. The first test covers resolution, dimensions
 * mode, product filters, camera positions, naming and a default flag. The second checks that a
 * camera key used twice is refused.
 */
package app.export

import app.json.ConfigParser
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class BatchConfigTest {

    @Test
    fun aScriptBatchIsReadWithItsCamerasAndProductFilters() {
        val batch = BatchConfig(
            ConfigParser.parse(
                """{"resolution": {"width": 800, "height": 0}, "dimensions_mode": "classic",
                   "products_to_include": ["A", "B", "A"], "products_to_exclude": ["A"],
                   "camera_positions": [{"naming_key": "front", "vertical_angle": 30, "fov_factor": "2"}],
                   "screenshot_naming": "naming_mdm"}"""
            )
        )
        // A zero side gives no resolution; excluding drops the first match only.
        assertNull(batch.resolution)
        // The JSON value classic maps to the BOX mode.
        assertEquals(DimensionDisplayMode.BOX, batch.dimensionsMode)
        // Traced: the include list A, B, A with A excluded gives B, A.
        assertEquals(listOf("B", "A"), batch.productsToInclude)
        val camera = batch.cameraPositions.single()
        // A vertical angle of 30 is stored negated, as -30.
        assertEquals(-30f, camera.position.verticalAngle)
        // fov_factor, given as the string "2", is read as the integer 2.
        assertEquals(2, camera.fovFactor)
        // The naming value is upper-cased.
        assertEquals("NAMING_MDM", batch.screenshotNaming)
        // includeAccessorySimplest is absent from the JSON and defaults to false.
        assertFalse(batch.includeAccessorySimplest)
    }

    @Test(expected = IllegalArgumentException::class)
    fun aCameraKeyUsedTwiceInABatchIsRefused() {
        // Neither camera has a naming_key, so both end up under the same key and the second one is
        // refused.
        BatchConfig(ConfigParser.parse("""{"camera_positions": [{"distance": 1}, {"distance": 2}]}"""))
    }
}
