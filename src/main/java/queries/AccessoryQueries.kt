package queries

import app.catalog.dao.CatalogSql
import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance.PartCompatibility
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance.PartLocation
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import datalayer.DbCursor

/**
 * Reads the accessories linked to an assembly location of a furniture's assembly (assembly_link),
 * in the column order AccessoryLoader reads: the 40 accessory columns, then the parent instance
 * of the location, the location id and the location's config target. The location is the target of
 * the part instance (its compatibility's target id), in the assembly of its container.
 */
class AccessoryQueries(private val sql: CatalogSql) {
    fun selectAccessories(
        id: Long? = null,
        reference: String? = null,
        configChoice: String? = null,
        target: Configuration,
        location: PartLocation,
        compatibility: PartCompatibility,
        sortingOrder: SortingOrder?,
    ): DbCursor {
        val args = arrayListOf<Any?>(location.parentId)
        val where = linkFilter(id, reference, configChoice, compatibility.targetId, compatibility.containerId, args)
        return sql.query(
            "SELECT $COLUMNS, ?, assembly_link.location_id, assembly_locations.config_target " +
                "$FROM WHERE $where${CatalogSql.orderBy("accessories", sortingOrder)}",
            args,
        )
    }

    /** One row whose column 0 tells whether such an accessory is linked to the instance's location. */
    fun selectAccessoryState(
        id: Long? = null,
        reference: String? = null,
        configChoice: String? = null,
        partInstance: PartInstance,
    ): DbCursor {
        val args = ArrayList<Any?>()
        val where =
            linkFilter(
                id, reference, configChoice,
                partInstance.compatibility().targetId, partInstance.compatibility().containerId, args,
            )
        return sql.query("SELECT COUNT(*) > 0 $FROM WHERE $where", args)
    }

    private fun linkFilter(
        id: Long?,
        reference: String?,
        configChoice: String?,
        locationId: Long,
        assemblyId: Long,
        args: MutableList<Any?>,
    ): String {
        val where = arrayListOf("assembly_link.assembly_id = ?", "assembly_link.location_id = ?")
        args += assemblyId
        args += locationId
        id?.let { where += "accessories._id = ?"; args += it }
        reference?.let { where += "accessories.reference = ?"; args += it }
        configChoice?.let { where += "accessories.config_choice = ?"; args += it }
        return where.joinToString(" AND ")
    }

    companion object {
        private const val FROM =
            "FROM accessories JOIN assembly_link ON assembly_link.accessory_id = accessories._id " +
                "LEFT JOIN assembly_locations ON assembly_locations._id = assembly_link.location_id"

        private val COLUMNS =
            listOf(
                "_id", "name", "description", "categories", "price", "ecotax", "catalog_id", "reference",
                "internal_reference", "surface", "opacity_style", "rotation_style", "incremental_anchor_id",
                "x", "y", "z", "volume_checker_x", "volume_checker_y", "volume_checker_z",
                "volume_checker_offset_x", "volume_checker_offset_y", "volume_checker_offset_z", "position",
                "family", "classifier", "is_modular", "config_choice", "is_empty", "is_business", "m_name",
                "m_c_ref", "ref_pattern", "v_in_r", "incl_in_dim", "ext_clic", "vat", "ecom_c", "ecom",
                "cost_p", "is_select",
            ).joinToString(", ") { "accessories.$it" }
    }
}
