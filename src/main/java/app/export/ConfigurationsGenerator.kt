/*
 * Fills a configuration expander for the furniture of the given configuration, with every
 * accessory location and target level 1, then passes it to the controller's filters using the
 * refs' current values.
 */
package app.export

import app.configuration3.ConfigurationLoader
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import kotlin.jvm.internal.Ref

internal class ConfigurationsGenerator(
    private val configuration: Configuration,
    private val controller: ScreenshotScriptController,
    private val furnitureIds: Ref.ObjectRef<List<String>>,
    private val mode: Ref.BooleanRef,
    private val themeIds: Ref.ObjectRef<List<String>>,
    private val colorIds: Ref.ObjectRef<List<String>>,
    private val materialIds: Ref.ObjectRef<List<String>>
) :
    (ConfigurationLoader.ConfigurationExpander) -> Unit {

    override fun invoke(expander: ConfigurationLoader.ConfigurationExpander) {
        expander.furnitureId = configuration.furniture().id()
        // Unlike the accessory generator, this asks for all accessory locations rather than the
        // simplest one, and it leaves the expander's shade mode as it was.
        expander.setAccessoryMode(ConfigurationLoader.AccessoryMode.ALL_LOCATIONS)
        expander.targetLevel = 1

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
