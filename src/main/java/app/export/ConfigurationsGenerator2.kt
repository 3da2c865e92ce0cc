/*
 * Fills a configuration expander for one furniture item. It sets the furniture id, derives
 * accessory and shade modes from the batch flags, then hands the expander and the product,
 * accessory and shade filters to the runner. The flags and lists sit in Ref holders that are read
 * only when invoke runs, so changes made to them after construction are seen.
 */
package app.export

import com.talrerel.osmose.core.model.objects.server.Furniture
import app.configuration3.ConfigurationLoader.ConfigurationExpander
import app.configuration3.ConfigurationLoader.AccessoryMode
import app.configuration3.ConfigurationLoader.ShadeMode
import kotlin.jvm.internal.Ref

class ConfigurationsGenerator2(
    private val furniture: Furniture,
    private val includeAccessories: Ref.BooleanRef,
    private val includeAccessorySimplest: Ref.BooleanRef,
    private val includeAccessoriesCombinatorics: Ref.BooleanRef,
    private val includeShadePossibilities: Ref.BooleanRef,
    private val includeShadeCombinatorics: Ref.BooleanRef,
    private val runner: ScreenshotScriptController,
    private val productsToInclude: Ref.ObjectRef<List<String>>,
    private val accessoriesIncludeDefaults: Ref.BooleanRef,
    private val accessoriesToInclude: Ref.ObjectRef<List<String>>,
    private val accessoriesToExclude: Ref.ObjectRef<List<String>>,
    private val shadesToInclude: Ref.ObjectRef<List<String>>,
) : (ConfigurationExpander) -> Unit {
    override fun invoke(expander: ConfigurationExpander) {
        expander.furnitureID = furniture.id()
        // The order of the branches sets precedence. Simplest wins over combinatorics, and if the
        // include flag is off the result is NONE whatever else is set. For example, include with
        // combinatorics but without simplest gives COMBINATORICS.
        val accessoryMode =
            when {
                includeAccessories.element && includeAccessorySimplest.element -> AccessoryMode.SIMPLEST
                includeAccessories.element && includeAccessoriesCombinatorics.element -> AccessoryMode.COMBINATORICS
                includeAccessories.element && !includeAccessoriesCombinatorics.element -> AccessoryMode.ALL_LOCATIONS
                else -> AccessoryMode.NONE
            }
        expander.accessoriesMode(accessoryMode)
        val shadeMode =
            when {
                // Shades also need the possibilities flag. Without combinatorics, shades fall back
                // to SIMPLEST.
                includeShadePossibilities.element && includeShadeCombinatorics.element -> ShadeMode.COMBINATORICS
                includeShadePossibilities.element && !includeShadeCombinatorics.element -> ShadeMode.SIMPLEST
                else -> ShadeMode.NONE
            }
        expander.shadeMode = shadeMode
        runner.updateConfigurations(
            expander,
            productsToInclude.element,
            accessoriesIncludeDefaults.element,
            accessoriesToInclude.element,
            accessoriesToExclude.element,
            shadesToInclude.element,
        )
    }
}
