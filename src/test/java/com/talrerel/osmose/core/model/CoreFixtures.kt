/*
 * Builds a small linked object graph that model tests share: a catalog, a furniture that points at
 * it, a configuration of that furniture, and shades placed on it. The calls must follow that
 * order, because each builder takes the object made by the one before it. configuration gives the
 * structure one shades target, zone 20. shade makes each shade compatible with DRESSING_ID and
 * zone 20, links it to the configuration and stores it as a displayed part.
 */
package com.talrerel.osmose.core.model

import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Shade
import com.talrerel.osmose.core.model.objects.server.Structure
import com.talrerel.osmose.core.model.objects.server.Zone
import java.math.BigDecimal

/** Builds a catalog, a furniture configured with shades on one zone, as the data layer would. */
object CoreFixtures {
    /**
     * Used both as the furniture's dressingId and in each shade's compatibility, so the two match.
     */
    const val DRESSING_ID = 7L

    fun catalog(optionConfiguration: Catalog.OptionConfiguration? = null) = Catalog(Catalog.CatalogTempData().apply {
        id = 1L
        name = "Main"
        currency = "EUR"
        // Assigned only when given, so a null argument leaves the data's own default in place.
        if (optionConfiguration != null) this.optionConfiguration = optionConfiguration
    })

    fun furniture(catalog: Catalog, price: BigDecimal? = BigDecimal("100")) = Furniture(Furniture.FurnitureTempData().apply {
        id = 3L
        this.catalog = catalog
        name = "Desk"
        reference = "F1"
        this.price = price
        dressingId = DRESSING_ID
    })

    /** A configuration of [furniture] whose structure has one overridable zone. */
    fun configuration(furniture: Furniture): Configuration {
        val structure = Structure(1L, furniture, Structure.Support.FLOOR, Structure.TransformationFlag.FIXED, emptyList())
        // Registers zone() as the structure's target for shades, with false as the last argument.
        structure.saveTarget(Modifiable.ModifiableType.SHADES, zone(), false)
        // The furniture is linked back to the configuration, so each side can reach the other.
        return Configuration(1L, furniture, structure, null, null).also { furniture.linkTo(it) }
    }

    /**
     * Id 20 is the zone id that shade passes to PartCompatibility.
     */
    fun zone() = Zone(20L, "front", null, "front_node", null, null, true, false, false)

    /** A shade of [reference] placed as instance [instanceId] on the furniture's zone. */
    fun shade(configuration: Configuration, instanceId: Long, reference: String, price: BigDecimal? = null): Shade {
        val shade = Shade(Shade.ShadeTempData().apply {
            // Instance 10 gives id 110 and instance 11 gives id 111, so two shades of one
            // reference still differ.
            id = 100L + instanceId
            name = "Shade $reference"
            this.reference = reference
            this.price = price
            relationship = PartInstance.from(
                instanceId,
                PartInstance.PartLocation(1L, Configuration.FURNITURE_PARENT_ID, emptyList()),
                PartInstance.PartCompatibility(DRESSING_ID, 20L),
            )
        })
        // Links the shade to the configuration and then stores it as displayed, so recap and
        // option code can see it.
        shade.linkTo(configuration)
        configuration.storeDisplayedPart(shade)
        return shade
    }
}
