package app.model

/**
 * The outcome of loading one part's 3D files: the loaded [value], which later steps configure.
 */
class ModelLoadResult<T>(val value: T)
