package dao

import app.catalog.dao.CatalogSql
import com.talrerel.osmose.core.model.enums.assembly.LocationType
import datalayer.DbCursor

/** Reads the assembly locations and the accessories linked to them (assembly_link). */
class AssemblyDao(private val sql: CatalogSql) {
    /**
     * Per assembly and location, the number of accessories linked there: rows of assembly id,
     * location id, count.
     */
    fun findByIds(assemblyIds: Collection<Long>): DbCursor {
        val args = ArrayList<Any?>()
        val inIds = CatalogSql.inClause("assembly_id", assemblyIds, args)
        return sql.query(
            "SELECT assembly_id, location_id, COUNT(*) FROM assembly_link WHERE $inIds " +
                "GROUP BY assembly_id, location_id ORDER BY assembly_id, location_id",
            args,
        )
    }

    /**
     * The female assembly locations (where accessories go) that the owners (of the given type)
     * carry, through accessory_location: the location columns AccessoryLocationLoader reads, then
     * the owner id.
     */
    fun findLocations(ownerType: String?, ownerIds: Collection<Long>): DbCursor {
        val args = ArrayList<Any?>()
        val where = arrayListOf(CatalogSql.inClause("accessory_location.object_id", ownerIds, args))
        where += "assembly_locations.location_type = ?"
        args += LocationType.FEMALE.serverValue()
        ownerType?.let { where += "accessory_location.object_type = ?"; args += it }
        return sql.query(
            "SELECT assembly_locations._id, assembly_locations.name, " +
                "COALESCE(accessory_location.guidance, assembly_locations.guidance), assembly_locations.zones_guidance, " +
                "COALESCE(accessory_location.config_target, assembly_locations.config_target), " +
                "assembly_locations.internal_id, assembly_locations.tags, assembly_locations.position, " +
                "assembly_locations.orientation, accessory_location.object_id " +
                "FROM accessory_location JOIN assembly_locations ON assembly_locations._id = accessory_location.target_id " +
                "WHERE ${where.joinToString(" AND ")} ORDER BY accessory_location.object_id, assembly_locations.position",
            args,
        )
    }
}
