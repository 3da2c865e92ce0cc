package catalog

/** The app's cache of catalogs, as ConfiguratorApp hands it out (getCatalogCache). */
interface CatalogCache
