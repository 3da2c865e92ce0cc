/*
 * Row extractor for loadAccessories. Each call reads the cursor's current row through
 * AccessoryLoader.readAccessory, with no instance id, the zone taken from location's level and the
 * instance type from the suffix of its first anchor target. The same tempData is passed for every
 * row.
 */
package app.catalog.search

import com.talrerel.osmose.core.model.interfaces.parts.PartInstance.PartLocation
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.Accessory.AccessoryTempData
import datalayer.DbCursor

class AccessoryRowMapper(
    private val loader: AccessoryLoader,
    private val configuration: Configuration,
    private val location: PartLocation,
    private val tempData: AccessoryTempData,
) : (DbCursor) -> Accessory {
    override fun invoke(input: DbCursor) =
        loader.readAccessory(
            cursor = input,
            configuration = configuration,
            instanceId = null,
            zoneId = location.level,
            instanceType = location.firstTargetAsAnchor().suffix(),
            accessoryTempData = tempData,
        )
}
