package categories

import app.records.ContentRecord
import app.util.ObjectUtils

/**
 * Turns the second catalogue's category families into TempRawData rows, one per family, under a
 * top row. Every import run gets its own request number and one hash: the top row's id, from which
 * each family's id is derived, so two runs never share ids.
 *
 * Columns (as DispatchFunction reads them back): raw_long_1 id, raw_long_2 parent, raw_long_3
 * catalog, raw_long_4 position; raw_string_1 search template, raw_string_2 search keys,
 * raw_string_3 reference, raw_string_4 name key, raw_string_5 picto; raw_boolean_1 main category,
 * raw_boolean_2 has furnitures.
 */
object RequestSigner {
    /** Held while the counter is read and the rows of one run are built. */
    @JvmField
    val LOCK = Any()

    /** Number of the next import run; CategoryTable sets it back to 0 before an import. */
    @JvmField
    var requestCounter = 0

    @JvmStatic
    fun createTopRecord(
        id: Long?,
        parentId: Long?,
        catalogId: Long?,
        position: Int,
        searchTemplate: String?,
        searchKeys: String?,
        reference: String?,
        nameKey: String?,
        picto: String?,
        mainCategory: Boolean,
        hasFurnitures: Boolean,
    ): ContentRecord {
        val record = ContentRecord()
        record.longs["raw_long_1"] = id
        record.longs["raw_long_2"] = parentId
        record.longs["raw_long_3"] = catalogId
        record.longs["raw_long_4"] = position.toLong()
        record.putString("raw_string_1", searchTemplate)
        record.putString("raw_string_2", searchKeys)
        record.putString("raw_string_3", reference)
        record.putString("raw_string_4", nameKey)
        record.putString("raw_string_5", picto)
        record.booleans["raw_boolean_1"] = mainCategory
        record.booleans["raw_boolean_2"] = hasFurnitures
        return record
    }

    /**
     * Adds the row of [family] (at [index] under its parent [parentHash]) and, depth first, the
     * rows of its sub-families ("families"). The families right under the top row are the main
     * categories; a family with search keys lists furnitures.
     */
    @JvmStatic
    fun addFamilyRecords(records: MutableList<ContentRecord>, family: Map<*, *>, catalogId: Long, parentHash: Long, index: Int) {
        addFamily(records, family, catalogId, parentHash, index, true)
    }

    private fun addFamily(records: MutableList<ContentRecord>, family: Map<*, *>, catalogId: Long, parentHash: Long, index: Int, main: Boolean) {
        val familyId = family["id"]?.toString()
        val hash = ObjectUtils.combineHashLong(parentHash, familyId)
        val searchKeys = family["search_keys"] as String?
        records.add(
            createTopRecord(
                hash, parentHash, catalogId, index, family["search_template"] as String?, searchKeys,
                familyId, family["name"] as String?, family["picto"] as String?, main, !searchKeys.isNullOrEmpty(),
            ),
        )
        (family["families"] as List<*>?).orEmpty().forEachIndexed { childIndex, child ->
            addFamily(records, child as Map<*, *>, catalogId, hash, childIndex, false)
        }
    }
}
