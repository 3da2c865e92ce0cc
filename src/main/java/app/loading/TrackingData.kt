package app.loading

import datalayer.DataLayerManager

/** The AR tracking data of the catalog: its marker sets, documents of the cache downloaded with it. */
class TrackingData(private val manager: DataLayerManager) {
    /**
     * The ids of the marker sets on the device.
     * @throws DataUnavailableException when the catalog has none, or some are not downloaded yet.
     */
    @Throws(DataUnavailableException::class)
    fun loadData(): List<Long> {
        val ids = ArrayList<Long>()
        var missing = 0
        manager.store.sql()
            .query("SELECT internal_id, downloaded FROM documents WHERE fileable_type = ?", listOf("markerset"))
            .use { cursor ->
                while (cursor.moveToNext()) {
                    if (cursor.getBoolean(1)) ids.add(cursor.getLong(0)) else missing++
                }
            }
        if (ids.isEmpty() || missing > 0) {
            throw DataUnavailableException("AR tracking data missing: ${ids.size} marker sets downloaded, $missing not")
        }
        return ids
    }
}
