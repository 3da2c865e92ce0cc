package app.database.tables

import app.cache.CacheDatabase
import app.database.tables.BaseTable.Companion.fromTranslations
import app.records.ContentRecord
import app.records.ServerJson
import app.records.TableRows
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable

/**
 * A cache table whose rows copy the server's fields of the same names: "id" gives _id, and the
 * texts marked translated are read in the catalog's language when the object names its catalog.
 * [columns] are "name:TYPE" with TYPE one of INTEGER, TEXT, REAL, BOOLEAN, and a trailing * for
 * a translated text.
 */
@Suppress("UNCHECKED_CAST")
abstract class ColumnTable(
    dataSource: CacheDatabase,
    dataLayerType: DataLayerManager.DataLayerType?,
    tableName: String,
    private val columns: List<String>,
    indexes: List<String> = emptyList(),
    vararg otherTables: String,
) : SchemaTable(
    dataSource,
    dataLayerType,
    tableName,
    listOf(
        "CREATE TABLE $tableName (_id INTEGER PRIMARY KEY," +
            columns.joinToString(",") { it.removeSuffix("*").replace(':', ' ') } + " )",
    ) + indexes.map { "CREATE INDEX ${tableName}_${it}_idx ON $tableName($it)" },
    *otherTables,
) {

    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map { json -> TableRows(tableName, listOf(row(json))) } as Flowable<TableRows>

    /** The row of one server object. */
    fun row(json: ServerJson): ContentRecord {
        val row = ContentRecord()
        row.longs["_id"] = json.asLongOrNull("id")
        val translations = if (json.values.containsKey("catalog_id")) json.fromTranslations() else null
        columns.forEach { column ->
            val name = column.substringBefore(':')
            when (column.substringAfter(':').removeSuffix("*")) {
                "INTEGER" -> row.longs[name] = json.asLongOrNull(name)
                "REAL" -> row.doubles[name] = json.getDoubleOrNull(name)
                "BOOLEAN" -> row.booleans[name] = if (json.values[name] == null) null else json.asBoolean(name)
                else -> row.putString(
                    name,
                    if (column.endsWith("*") && translations != null) translations.getStringOrNull(name) else json.asStringOrNull(name),
                )
            }
        }
        return row
    }
}
