/*
 * Maps each Furniture to a configuration stream like the other mappers, but drives the expander
 * itself instead of calling observeConfigurations. apply builds an
 * AccessoryConfigurationsGenerator as an initializer and applies it at once to a new expander
 * unless that expander is already flagged. It then defers the rest: a ProjectCallable over the
 * loader and expander runs when the Single is subscribed. Its result is flattened into a Publisher
 * by MultiStepFunction, which also receives the initializer.
 */
package app.export;

import kotlin.Unit;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import datalayer.DataLayerManager;
import kotlin.jvm.functions.Function1;
import io.reactivex.rxjava3.core.Single;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;
import app.configuration2.ProjectCallable;
import app.configuration3.ConfigurationLoader;
import app.reactive.MultiStepFunction;

public final class FurnitureShadeMapper implements io.reactivex.rxjava3.functions.Function {
    public final BooleanRef includeShadePossibilities;
    public final ScreenshotScriptController owner;
    public final ObjectRef accessoriesToInclude;
    public final BooleanRef accessoriesIncludeDefaults;
    public final ObjectRef accessoriesToExclude;
    public final ObjectRef shadesToInclude;
    public final ObjectRef shadesToExclude;

    @Override
    public final Object apply(Object obj) {
        BooleanRef includeShadePossibilities = this.includeShadePossibilities;
        ScreenshotScriptController owner = this.owner;
        ObjectRef accessoriesToInclude = this.accessoriesToInclude;
        BooleanRef accessoriesIncludeDefaults = this.accessoriesIncludeDefaults;
        ObjectRef accessoriesToExclude = this.accessoriesToExclude;
        ObjectRef shadesToInclude = this.shadesToInclude;
        ObjectRef shadesToExclude = this.shadesToExclude;
        Furniture it = (Furniture) obj;
        ConfigurationLoader configurationLoader = DataLayerManager.companion.getConfigurationLoader();
        ConfigurationLoader.ConfigurationExpander configurationExpander = configurationLoader.new ConfigurationExpander();
        // Typed as a Function1 on the expander so the same object can be invoked here and also
        // passed on to MultiStepFunction.
        Function1<ConfigurationLoader.ConfigurationExpander, Unit> initializer = new AccessoryConfigurationsGenerator(it, includeShadePossibilities, owner, accessoriesToInclude, accessoriesIncludeDefaults, accessoriesToExclude, shadesToInclude, shadesToExclude);
        // the initializer runs only once per expander
        if (!configurationExpander.initialized) {
            initializer.invoke(configurationExpander);
            // The flag is set only after invoke returns, so an exception from the initializer
            // leaves the expander unflagged.
            configurationExpander.initialized = true;
        }
        ProjectCallable projectCallable = new ProjectCallable(configurationLoader, configurationExpander);
        // The callable runs only on subscription, while the initializer above has already run when
        // apply was called.
        return Single.fromCallable(projectCallable).flatMapPublisher(new MultiStepFunction(configurationLoader, initializer, configurationExpander));
    }

    public FurnitureShadeMapper(BooleanRef booleanRef, ScreenshotScriptController screenshotScriptController, ObjectRef objectRef, BooleanRef booleanRef2, ObjectRef objectRef2, ObjectRef objectRef3, ObjectRef objectRef4) {
        this.includeShadePossibilities = booleanRef;
        this.owner = screenshotScriptController;
        this.accessoriesToInclude = objectRef;
        this.accessoriesIncludeDefaults = booleanRef2;
        this.accessoriesToExclude = objectRef2;
        this.shadesToInclude = objectRef3;
        this.shadesToExclude = objectRef4;
    }
}
