package dao

import app.catalog.dao.CatalogSql
import datalayer.DbCursor

/** Reads the zone overrides of owners (accessory_zone). */
class ZoneDao(private val sql: CatalogSql) {
    /** Per owner and zone, the number of overrides: rows of owner id, zone id, count. */
    fun findByIds(ownerIds: Collection<Long>): DbCursor {
        val args = ArrayList<Any?>()
        val inIds = CatalogSql.inClause("object_id", ownerIds, args)
        return sql.query(
            "SELECT object_id, target_id, COUNT(*) FROM accessory_zone WHERE $inIds " +
                "GROUP BY object_id, target_id ORDER BY object_id, target_id",
            args,
        )
    }

    /**
     * The zones the owners carry (accessory_zone): zone id, name, guidance, config target, rotation
     * increment, then the owner id.
     */
    fun findZones(ownerIds: Collection<Long>): DbCursor {
        val args = ArrayList<Any?>()
        val inIds = CatalogSql.inClause("object_id", ownerIds, args)
        return sql.query(
            "SELECT target_id, name, guidance, config_target, rotation_increment, object_id FROM accessory_zone " +
                "WHERE $inIds ORDER BY object_id, _id",
            args,
        )
    }
}
