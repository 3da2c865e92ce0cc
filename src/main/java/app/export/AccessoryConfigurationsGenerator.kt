/*
 * Fills a configuration expander for one furniture item with the simplest accessory mode and a
 * shade mode picked by a shared flag, then hands it to the controller's filters.
 */
package app.export

import app.configuration3.ConfigurationLoader
import com.talrerel.osmose.core.model.objects.server.Furniture
import kotlin.jvm.internal.Ref

internal class AccessoryConfigurationsGenerator(
    private val furniture: Furniture,
    private val addExtraConfigurations: Ref.BooleanRef,
    private val controller: ScreenshotScriptController,
    private val furnitureIds: Ref.ObjectRef<List<String>>,
    private val mode: Ref.BooleanRef,
    private val themeIds: Ref.ObjectRef<List<String>>,
    private val colorIds: Ref.ObjectRef<List<String>>,
    private val materialIds: Ref.ObjectRef<List<String>>
) : (ConfigurationLoader.ConfigurationExpander) -> Unit {

    override fun invoke(expander: ConfigurationLoader.ConfigurationExpander) {
        expander.furnitureId = furniture.id()
        expander.setAccessoryMode(ConfigurationLoader.AccessoryMode.SIMPLEST)
        // Shades use their simplest mode only when the extra-configurations flag is set at call
        // time; otherwise the shade mode is NONE.
        expander.shadeMode =
            if (addExtraConfigurations.element)
                ConfigurationLoader.ShadeMode.SIMPLEST
            else
                ConfigurationLoader.ShadeMode.NONE

        // The mode and filter lists are read through their refs on each call, so changes made to
        // the shared refs after construction apply to the next invoke.
        controller.applyFilters(
            expander,
            furnitureIds.element,
            mode.element,
            themeIds.element,
            colorIds.element,
            materialIds.element
        )
    }
}
