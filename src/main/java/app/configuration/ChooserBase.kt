package app.configuration

import app.configuration.PartChooser.ChooserState
import app.configuration.PartChooser.PartLoadingInfo
import app.configurator2.LayoutMode
import com.talrerel.osmose.core.model.objects.server.Accessory

/**
 * What every part chooser offers besides its parts: the controller it works for, the chooser
 * state for a target or for the themes (null without a controller or a matching configuration),
 * and the loading info of an accessory's shades.
 */
interface ChooserBase {
    fun attachController(controller: ConfiguratorController?)

    fun getCompatibilityTargets(target: LayoutMode): ChooserState?

    fun getCurrentState(): ChooserState?

    fun loadingInfoFor(accessory: Accessory, instanceId: Long): PartLoadingInfo
}
