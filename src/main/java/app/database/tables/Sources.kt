package app.database.tables

import app.database.query.CategoryQueries
import app.database.query.CollectionQueries

/*
 * What the cache database hands out for each of its tables (CacheDatabase's repository
 * accessors, DataRepositories). Each table class of the same name implements its source.
 */

interface VersionSource

interface UserInfosSource

interface ServerCapturesSource

interface CatalogsSource

interface ThemesSource

interface OptionsSource

interface OptionItemsSource

interface PriceConfigurationsSource

interface PriceConfigurationLinksSource

interface ProductSheetFieldSource

interface ShadesSource

interface AccessoriesSource

/** Accessory categories and shade categories share one table layout. */
interface AccessoryCategoriesSource

/** Photo versions and video versions share one table layout. */
interface ItemVersionsSource

interface AssemblyLocationsSource

interface AssemblyThemesSource

interface AssemblyThemeLinksSource

interface PredefinedProjectSource

interface FurnituresSource

interface FurnitureVideoLinksSource

interface FurnitureVariantLinksSource

interface StructuresSource

interface ZonesSource

interface ZoneLinksSource

interface LangsSource

interface DynamicFieldLinksSource

interface DocumentsSource

interface ThemeLinksSource

/** The category reads (CategoryTable). */
typealias CategoriesSource = CategoryQueries

/** The collection reads (CollectionTable). */
typealias CollectionsSource = CollectionQueries
