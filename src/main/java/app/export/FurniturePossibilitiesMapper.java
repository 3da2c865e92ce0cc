/*
 * Turns each emitted Furniture into a stream of configurations, in the same way
 * ConfigurationMapper does for a Configuration. apply packs the furniture, five boolean switches
 * and the controller into a ConfigurationsGenerator2, along with the include and exclude holders.
 * The switches choose which accessory and shade variants to generate. The generator is then
 * observed through a new expander of the current configuration loader. Every switch and list
 * arrives as a Kotlin Ref holder shared with the code that built this mapper, so the generator
 * reads their contents when it uses them; nothing is copied here.
 */
package app.export;

import com.talrerel.osmose.core.model.objects.server.Furniture;
import datalayer.DataLayerManager;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;
import app.configuration3.ConfigurationLoader;

public final class FurniturePossibilitiesMapper implements io.reactivex.rxjava3.functions.Function {
    public final BooleanRef includeAccessoryCombinatorics;
    public final BooleanRef includeAccessoryPossibilities;
    public final BooleanRef includeAccessorySimplestWay;
    public final BooleanRef includeShadeCombinatorics;
    public final BooleanRef includeShadePossibilities;
    public final ScreenshotScriptController owner;
    public final ObjectRef accessoriesToInclude;
    public final BooleanRef accessoriesIncludeDefaults;
    public final ObjectRef accessoriesToExclude;
    public final ObjectRef shadesToInclude;
    public final ObjectRef shadesToExclude;

    @Override
    public final Object apply(Object obj) {
        BooleanRef includeAccessoryPossibilities = this.includeAccessoryPossibilities;
        BooleanRef includeAccessorySimplestWay = this.includeAccessorySimplestWay;
        BooleanRef includeAccessoryCombinatorics = this.includeAccessoryCombinatorics;
        BooleanRef includeShadePossibilities = this.includeShadePossibilities;
        BooleanRef includeShadeCombinatorics = this.includeShadeCombinatorics;
        ScreenshotScriptController owner = this.owner;
        ObjectRef accessoriesToInclude = this.accessoriesToInclude;
        BooleanRef accessoriesIncludeDefaults = this.accessoriesIncludeDefaults;
        ObjectRef accessoriesToExclude = this.accessoriesToExclude;
        ObjectRef shadesToInclude = this.shadesToInclude;
        ObjectRef shadesToExclude = this.shadesToExclude;
        Furniture it = (Furniture) obj;
        // Fetched on every call, so a loader replaced in the data layer between emissions is
        // picked up.
        ConfigurationLoader configurationLoader = DataLayerManager.companion.getConfigurationLoader();
        ConfigurationsGenerator2 configurationsGenerator = new ConfigurationsGenerator2(it, includeAccessoryPossibilities, includeAccessorySimplestWay, includeAccessoryCombinatorics, includeShadePossibilities, includeShadeCombinatorics, owner, accessoriesToInclude, accessoriesIncludeDefaults, accessoriesToExclude, shadesToInclude, shadesToExclude);
        return configurationLoader.new ConfigurationExpander().observeConfigurations(configurationsGenerator);
    }

    /**
     * The parameter order differs from the field order. The first three booleans are accessory
     * possibilities, simplest way and combinatorics, the next two are shade possibilities and
     * combinatorics, and the accessory default flag comes sixth among the holders. Swapping two
     * BooleanRef arguments still compiles, so callers must keep this exact order.
     */
    public FurniturePossibilitiesMapper(BooleanRef booleanRef, BooleanRef booleanRef2, BooleanRef booleanRef3, BooleanRef booleanRef4, BooleanRef booleanRef5, ScreenshotScriptController screenshotScriptController, ObjectRef objectRef, BooleanRef booleanRef6, ObjectRef objectRef2, ObjectRef objectRef3, ObjectRef objectRef4) {
        this.includeAccessoryPossibilities = booleanRef;
        this.includeAccessorySimplestWay = booleanRef2;
        this.includeAccessoryCombinatorics = booleanRef3;
        this.includeShadePossibilities = booleanRef4;
        this.includeShadeCombinatorics = booleanRef5;
        this.owner = screenshotScriptController;
        this.accessoriesToInclude = objectRef;
        this.accessoriesIncludeDefaults = booleanRef6;
        this.accessoriesToExclude = objectRef2;
        this.shadesToInclude = objectRef3;
        this.shadesToExclude = objectRef4;
    }
}
