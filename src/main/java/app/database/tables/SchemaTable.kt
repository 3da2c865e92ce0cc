package app.database.tables

import app.cache.CacheDatabase
import app.util.Pair
import datalayer.DataLayerManager

/**
 * A cache table whose layout is a fixed list of statements: the CREATE TABLE of [tableName] (and
 * of the [otherTables] the same endpoint fills), then their indexes.
 */
abstract class SchemaTable(
    dataSource: CacheDatabase,
    dataLayerType: DataLayerManager.DataLayerType?,
    override val tableName: String,
    private val statements: List<String>,
    private vararg val otherTables: String,
) : BaseTable(dataSource, dataLayerType) {

    override fun create() {
        statements.forEach { database.execute(it) }
    }

    override fun extraColumns(): List<Pair<String, String>> = emptyList()

    /**
     * true drops the tables themselves; false only deletes all their rows.
     */
    override fun dropTable(isTemporary: Boolean) {
        (listOf(tableName) + otherTables).forEach { table ->
            if (isTemporary) {
                database.execute("DROP TABLE IF EXISTS $table")
            } else {
                database.delete(table, null)
            }
        }
    }
}
