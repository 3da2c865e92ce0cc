package model

/** The model cache that ConfiguratorApp creates. */
class ModelCacheImpl : ModelCache
