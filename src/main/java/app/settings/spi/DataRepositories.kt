package app.settings.spi

import app.items.ItemFetcher
import app.items.ItemSource
import queries.BoxQueries
import queries.BundleQueries
import queries.CategoryQueries
import queries.ColorQueries
import queries.ExportQueries
import queries.FabricQueries
import queries.GadgetQueries
import queries.HandleQueries
import queries.ImageQueries
import queries.ItemQueries
import queries.LampQueries
import queries.LayoutQueries
import queries.LevelQueries
import queries.MarkQueries
import queries.MaterialQueries
import queries.NoteQueries
import queries.OptionQueries
import queries.PictureQueries
import queries.PriceConfigurationQueries
import queries.RecordQueries
import queries.RepositoryTableQueries
import queries.SceneQueries
import queries.SceneryQueries
import queries.ShapeQueries
import queries.TextureQueries
import queries.UnitQueries
import queries.VariableQueries
import queries.VectorQueries
import queries.ViewQueries
import queries.ZoneQueries

/**
 * Access to the data repositories.
 */
internal interface DataRepositories : TaskRunner {
    /**
     * resources() returns an ItemFetcher rather than a query type, unlike most members here.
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

    fun priceConfigurations(): PriceConfigurationQueries
    fun gadgets(): GadgetQueries
    /**
     * walls() returns an ItemSource rather than a query type.
     */
    fun walls(): ItemSource
    /**
     * frames() has the same type as handles().
     */
    fun frames(): HandleQueries
    fun levels(): LevelQueries
    fun layouts(): LayoutQueries
    fun bundles(): BundleQueries


    fun variables(): VariableQueries

    fun categories(): CategoryQueries
    fun units(): UnitQueries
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
     * lines() has the same type as levels().
     */
    fun lines(): LevelQueries
    fun marks(): MarkQueries
    fun repositoryTables(): RepositoryTableQueries
    fun views(): ViewQueries

    fun records(): RecordQueries


    /**
     * Resets the repositories' state.
     */
    fun clear()
}
