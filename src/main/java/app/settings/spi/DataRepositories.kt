/*
 * Declares the accessors for the app's data sources, most of them returning a table source class
 * imported under an alias, so a return type name differs from the class it stands for; items(),
 * for instance, yields FurnituresSource. The interface extends TaskRunner, so an implementation
 * must also supply runAsync. Nothing here fixes how instances are created or shared.
 */
package app.settings.spi

import app.items.ItemFetcher
import app.items.ItemSource
import app.database.tables.FurnitureVideoLinksSource as BoxQueries
import app.database.tables.VersionSource as BundleQueries
import app.database.tables.CategoriesSource as CategoryQueries
import app.database.tables.AssemblyThemeLinksSource as ColorQueries
import app.database.tables.AccessoriesSource as ExportQueries
import app.database.tables.DocumentsSource as FabricQueries
import app.database.tables.CatalogsSource as GadgetQueries
import app.database.tables.AccessoryCategoriesSource as HandleQueries
import app.database.tables.OptionsSource as ImageQueries
import app.database.tables.FurnituresSource as ItemQueries
import app.database.tables.ThemesSource as LampQueries
import app.database.tables.AssemblyThemesSource as LayoutQueries
import app.database.tables.ItemVersionsSource as LevelQueries
import app.database.tables.ShadesSource as MarkQueries
import app.database.tables.LangsSource as MaterialQueries
import app.database.tables.OptionItemsSource as NoteQueries
import app.database.tables.FurnitureVariantLinksSource as OptionQueries
import app.database.tables.StructuresSource as PictureQueries
import app.database.tables.PriceConfigurationsSource as PriceConfigurationQueries
import app.database.tables.ServerCapturesSource as RecordQueries
import app.database.tables.DynamicFieldLinksSource as RepositoryTableQueries
import app.database.tables.PredefinedProjectSource as SceneQueries
import app.database.tables.UserInfosSource as SceneryQueries
import app.database.tables.ThemeLinksSource as ShapeQueries
import app.database.tables.CollectionsSource as TextureQueries
import app.database.tables.ZoneLinksSource as UnitQueries
import app.database.tables.PriceConfigurationLinksSource as VariableQueries
import app.database.tables.AssemblyLocationsSource as VectorQueries
import app.database.tables.ProductSheetFieldSource as ViewQueries
import app.database.tables.ZonesSource as ZoneQueries

/**
 * Access to the data repositories.
 */
interface DataRepositories : TaskRunner {
    /**
     * resources() and walls() are the only accessors returning item types rather than aliased
     * table sources.
     */
    fun resources(): ItemFetcher
    fun items(): ItemQueries
    fun handles(): HandleQueries
    fun boxes(): BoxQueries
    fun fabrics(): FabricQueries
    fun colors(): ColorQueries
    fun materials(): MaterialQueries
    fun textures(): TextureQueries


    fun notes(): NoteQueries

    /**
     * PriceConfigurationQueries aliases PriceConfigurationsSource, while variables() below uses
     * the PriceConfigurationLinksSource alias.
     */
    fun priceConfigurations(): PriceConfigurationQueries
    fun gadgets(): GadgetQueries
    fun walls(): ItemSource
    /**
     * Shares HandleQueries, that is AccessoryCategoriesSource, with handles(); whether the two
     * return the same instance depends on the implementation.
     */
    fun frames(): HandleQueries
    fun levels(): LevelQueries
    fun layouts(): LayoutQueries
    fun bundles(): BundleQueries


    fun variables(): VariableQueries

    fun categories(): CategoryQueries
    fun zoneLinks(): UnitQueries
    fun exports(): ExportQueries

    fun scenes(): SceneQueries
    fun pictures(): PictureQueries
    fun sceneries(): SceneryQueries
    fun options(): OptionQueries
    fun shapes(): ShapeQueries
    fun zones(): ZoneQueries
    fun lamps(): LampQueries
    fun images(): ImageQueries
    fun vectors(): VectorQueries
    /**
     * Typed as LevelQueries, the ItemVersionsSource alias, just like levels().
     */
    fun lines(): LevelQueries
    fun marks(): MarkQueries
    fun tables(): RepositoryTableQueries
    fun views(): ViewQueries

    /**
     * RecordQueries aliases ServerCapturesSource.
     */
    fun serverCaptures(): RecordQueries


    /**
     * Takes no parameters and returns nothing; its effect is left to the implementation.
     */
    fun clear()
}
