package app.datalayer

import datalayer.DataLayerManager

/** The data layers the app reads the catalog through. */
object DataLayers {
    /** The manager of the data layers in use, null before the app has created it. */
    @JvmStatic
    fun current(): DataLayerManager? = DataLayerManager.instance()
}
