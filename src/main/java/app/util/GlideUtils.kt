package app.util

import android.content.res.Resources

/**
 * Layout questions about the screen the app runs on.
 */
object GlideUtils {
    private const val TABLET_MIN_WIDTH_DP = 600

    /**
     * Whether the screen takes the tablet layouts: on its smallest width (any orientation) when
     * smallestWidth is true, else on its current width.
     */
    @JvmStatic
    fun isTabletLayout(resources: Resources, smallestWidth: Boolean): Boolean {
        val configuration = resources.configuration
        val width = if (smallestWidth) configuration.smallestScreenWidthDp else configuration.screenWidthDp
        return width >= TABLET_MIN_WIDTH_DP
    }
}
