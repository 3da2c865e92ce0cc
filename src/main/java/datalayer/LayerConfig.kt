package datalayer

/** What the layers of one manager share besides the store: the app that created it, if any. */
class LayerConfig(val app: Any?)
