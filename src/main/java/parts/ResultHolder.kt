package parts

/**
 * What the data layer gave for the structure of loaded parts (PartLoadTask's result), handed on
 * with the parts to the project loader.
 */
class ResultHolder(val structure: Any?)
