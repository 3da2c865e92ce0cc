/*
 * Checks which option, and so which price, a furniture's OptionManager selects from candidate
 * options. selectedPrice builds a catalog with the given string-field configuration and a
 * furniture with two OAK shades on its zone. It then adds the candidates, refreshes the selection
 * and returns the selected option's raw price. Each candidate's strings are its field values; per
 * the inclusion test, the first string is read as field 1 and the second as field 2.
 */
package com.talrerel.osmose.core.model

import com.talrerel.osmose.core.model.objects.runtime.options.Candidate
import com.talrerel.osmose.core.model.objects.runtime.options.OptionParams
import com.talrerel.osmose.core.model.objects.server.Catalog.OptionConfiguration
import com.talrerel.osmose.core.model.objects.server.Catalog.OptionConfiguration.Operator
import com.talrerel.osmose.core.model.objects.server.Catalog.OptionConfiguration.StringFieldConfiguration
import com.talrerel.osmose.core.model.objects.server.Catalog.OptionConfiguration.StringFieldContent
import com.talrerel.osmose.core.model.objects.server.Option
import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal

/** The option (price line) a furniture gets from its shades, through its OptionManager. */
class OptionManagerTest {

    /**
     * Wraps an Option with the given id, price and reference "OPT<id>" with OptionParams holding
     * the candidate's field strings.
     */
    private fun candidate(id: Long, price: String, vararg strings: String?) = Candidate(
        Option(id, BigDecimal(price), null, null, null, null, null, null, "OPT$id", null, null),
        OptionParams(id, null, null, arrayOf(*strings), arrayOf()),
    )

    /** Selected price for a furniture with two OAK shades on its zone. */
    private fun selectedPrice(fields: Map<Int, StringFieldConfiguration>, vararg candidates: Candidate): BigDecimal? {
        // Only the string-field map is given; the other two option settings are empty.
        val catalog = CoreFixtures.catalog(OptionConfiguration(emptyMap(), fields, emptyList()))
        val furniture = CoreFixtures.furniture(catalog)
        val configuration = CoreFixtures.configuration(furniture)
        CoreFixtures.shade(configuration, 10L, "OAK")
        // A second OAK shade, so the shade reference list holds OAK twice.
        CoreFixtures.shade(configuration, 11L, "OAK")
        // addCandidates takes a mutable list, hence the copy of the vararg array.
        furniture.optionManager().addCandidates(candidates.toMutableList())
        // The selection is refreshed only after the candidates are in, so they can be chosen.
        furniture.optionManager().refreshSelection()
        return furniture.optionManager().selected().rawPrice
    }

    @Test
    fun containsExactlyWithHighestPriceComparesShadeCountsOfAListField() {
        val fields = mapOf(1 to StringFieldConfiguration(StringFieldContent.SHADE_REFERENCES, Operator.CONTAINS_EXACTLY_WITH_HIGHEST_PRICE))
        // Only the candidate asking for exactly two OAK shades matches.
        assertEquals(BigDecimal("90"), selectedPrice(fields, candidate(1, "90", "OAK,OAK"), candidate(2, "150", "OAK")))
    }

    @Test
    fun highestPriceWinsAmongMatchingCandidates() {
        val fields = mapOf(1 to StringFieldConfiguration(StringFieldContent.SHADE_REFERENCES, Operator.CONTAINS_WITH_HIGHEST_PRICE))
        // With plain containment both candidates match, and the higher price, 150, wins.
        assertEquals(BigDecimal("150"), selectedPrice(fields, candidate(1, "90", "OAK,OAK"), candidate(2, "150", "OAK")))
    }

    @Test
    fun inclusionFieldIsFilteredByTheCandidatesOwnValue() {
        val fields = mapOf(
            1 to StringFieldConfiguration(StringFieldContent.SHADE_REFERENCES_WITH_INCLUSION, Operator.CONTAINS),
            2 to StringFieldConfiguration(StringFieldContent.FURNITURE_REFERENCE, Operator.STARTS_WITH),
        )
        // Field 1 keeps the OAK shades because the candidate's field 1 names OAK (not field 2's "F").
        assertEquals(BigDecimal("80"), selectedPrice(fields, candidate(1, "80", "OAK", "F")))
    }

    @Test
    fun noMatchGivesTheDefaultOption() {
        val fields = mapOf(1 to StringFieldConfiguration(StringFieldContent.SHADE_REFERENCES, Operator.CONTAINS))
        // WALNUT matches neither shade, so the default option is selected, and its raw price is
        // null.
        assertEquals(null, selectedPrice(fields, candidate(1, "80", "WALNUT")))
    }
}
