package catalog

/** The catalog cache that ConfiguratorApp creates. */
class CatalogCacheImpl : CatalogCache
