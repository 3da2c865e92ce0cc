package app.support

import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode
import visualization.display.DisplayScene

/**
 * The way the engine draws dimensions in this display mode. BOX and CITY_FURNITURE have no drawing
 * of their own: they use the default one.
 */
fun DimensionDisplayMode.toDimensionStyle(): DisplayScene =
    when (this) {
        DimensionDisplayMode.CITY_SCREENSHOT -> DisplayScene.CITY_SCREENSHOT
        DimensionDisplayMode.PRETTY_LINE_CONFIG -> DisplayScene.PRETTY_LINE_CONFIG
        DimensionDisplayMode.DEFAULT, DimensionDisplayMode.BOX, DimensionDisplayMode.CITY_FURNITURE -> DisplayScene.DEFAULT
    }
