package dao

import app.catalog.dao.CatalogSql
import datalayer.DbCursor

/** Reads the zones of owners (accessory_zone) and the shades of dressings' zones (dressing_shade_links). */
class ZoneDao(private val sql: CatalogSql) {
    /** Per dressing and zone, the number of shades linked there: rows of dressing id, zone id, count. */
    fun findByIds(dressingIds: Collection<Long>): DbCursor {
        val args = ArrayList<Any?>()
        val inIds = CatalogSql.inClause("dressing_id", dressingIds, args)
        return sql.query(
            "SELECT dressing_id, zone_id, COUNT(*) FROM dressing_shade_links WHERE $inIds " +
                "GROUP BY dressing_id, zone_id ORDER BY dressing_id, zone_id",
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
