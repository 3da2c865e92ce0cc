package app.poi

/** What the info POIs tell when one is touched. */
object PoiEvents {
    /** An info POI was touched: [infoPoiID] is its name on the 3D model (internal_poi of its links). */
    class PoiiData(@JvmField val infoPoiID: String)
}
