package queries

import app.catalog.dao.CatalogSql
import com.talrerel.osmose.core.model.enums.assembly.LocationType
import datalayer.DbCursor

/**
 * Reads the male assembly locations that owners carry (accessory_location of that owner type,
 * joined to assembly_locations): location id, tags, owner id.
 */
class MaleLocationQueries(private val sql: CatalogSql) {
    fun selectByOwner(ownerType: String, ownerIds: Collection<Long>): DbCursor {
        val args = arrayListOf<Any?>(ownerType, LocationType.MALE.serverValue())
        val owners = CatalogSql.inClause("accessory_location.object_id", ownerIds, args)
        return sql.query(
            "SELECT assembly_locations._id, assembly_locations.tags, accessory_location.object_id " +
                "FROM accessory_location JOIN assembly_locations ON assembly_locations._id = accessory_location.target_id " +
                "WHERE accessory_location.object_type = ? AND assembly_locations.location_type = ? AND $owners " +
                "ORDER BY accessory_location.object_id, assembly_locations.position",
            args,
        )
    }
}
