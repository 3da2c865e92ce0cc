/*
 * Declares preloading of chooser states for a layout target or for themes, and building shade
 * loading info for an accessory.
 */
package app.configuration

import com.talrerel.osmose.core.model.objects.server.Accessory
import app.configurator2.LayoutMode

interface ChooserSource {
    fun chooserPreload(target: LayoutMode): PartChooser.ChooserState?

    fun themesPreload(): PartChooser.ChooserState?

    fun createShadeInstance(
        accessory: Accessory,
        configurationId: Long,
    ): PartChooser.PartLoadingInfo
}
