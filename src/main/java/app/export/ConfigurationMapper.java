/*
 * Maps each emitted Configuration to a stream of configurations. apply builds a
 * ConfigurationsGenerator from the configuration, the owning controller and five filter holders,
 * then hands it to a new expander of the data layer's configuration loader. The holders are passed
 * as the Kotlin Ref objects themselves, not their contents, so a value written into them after
 * this mapper is built is what the generator later reads.
 */
package app.export;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import datalayer.DataLayerManager;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;
import app.configuration3.ConfigurationLoader;

public final class ConfigurationMapper implements io.reactivex.rxjava3.functions.Function {
    public final ScreenshotScriptController owner;
    public final ObjectRef accessoriesToInclude;
    public final BooleanRef accessoriesIncludeDefaults;
    public final ObjectRef accessoriesToExclude;
    public final ObjectRef shadesToInclude;
    public final ObjectRef shadesToExclude;

    @Override
    public final Object apply(Object obj) {
        ScreenshotScriptController owner = this.owner;
        ObjectRef accessoriesToInclude = this.accessoriesToInclude;
        BooleanRef accessoriesIncludeDefaults = this.accessoriesIncludeDefaults;
        ObjectRef accessoriesToExclude = this.accessoriesToExclude;
        ObjectRef shadesToInclude = this.shadesToInclude;
        ObjectRef shadesToExclude = this.shadesToExclude;
        Configuration configuration = (Configuration) obj;
        // The loader is looked up on every call rather than stored in a field, so each apply uses
        // whichever loader the data layer holds at that moment.
        ConfigurationLoader configurationLoader = DataLayerManager.companion.getConfigurationLoader();
        ConfigurationsGenerator configurationsGenerator = new ConfigurationsGenerator(configuration, owner, accessoriesToInclude, accessoriesIncludeDefaults, accessoriesToExclude, shadesToInclude, shadesToExclude);
        // A new expander instance is created for each input configuration.
        return configurationLoader.new ConfigurationExpander().observeConfigurations(configurationsGenerator);
    }

    public ConfigurationMapper(ScreenshotScriptController screenshotScriptController, ObjectRef objectRef, BooleanRef booleanRef, ObjectRef objectRef2, ObjectRef objectRef3, ObjectRef objectRef4) {
        this.owner = screenshotScriptController;
        this.accessoriesToInclude = objectRef;
        this.accessoriesIncludeDefaults = booleanRef;
        this.accessoriesToExclude = objectRef2;
        this.shadesToInclude = objectRef3;
        this.shadesToExclude = objectRef4;
    }
}
