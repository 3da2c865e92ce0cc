/*
 * Tests the comparison of Sortable items, the lookup and ordering of a Project's tags, and the
 * InstanceState that a configuration keeps for a placed item. sorted passes NAME_ASC as the
 * fallback order and the tested order as the forced one. Tags are looked up by category, sorted,
 * and compared again after removeAllIds. The last test rotates an instance state, then checks the
 * shade's rotation offset, the ordering of states and that a configuration copy keeps the states.
 */
package com.talrerel.osmose.core.model

import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.objects.runtime.InstanceState
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal

/** Sorting of catalog items, project tags and the states of configured items. */
class RuntimeObjectsTest {

    /**
     * Every item has position 0, so position never breaks a tie.
     */
    private class Item(val family: String?, val name: String?, val price: BigDecimal?) : ItemSorting.Sortable {
        override fun sortingFamily() = family
        override fun sortingName() = name
        override fun sortingPosition() = 0L
        override fun sortingPrice() = price
    }

    private fun sorted(order: SortingOrder, vararg items: Item) =
        items.sortedWith { a, b -> ItemSorting.compare(a, b, SortingOrder.NAME_ASC, order) }.map { it.name }

    @Test
    fun itemsAreSortedByTheForcedOrderElseTheDefault() {
        val a = Item("Chairs", "B", BigDecimal("20"))
        val b = Item("Chairs", "A", null)
        val c = Item("Beds", "C", BigDecimal("10"))
        // Beds sorts before Chairs, so C comes first, and the two Chairs items then sort by name:
        // A, then B.
        assertEquals(listOf("C", "A", "B"), sorted(SortingOrder.FAMILY_ASC, a, b, c))
        // Prices descending: B at 20, C at 10, and A, with a null price, last.
        assertEquals(listOf("B", "C", "A"), sorted(SortingOrder.PRICE_DSC, a, b, c))
        assertEquals(listOf("A", "B", "C"), sorted(SortingOrder.DEFAULT, a, b, c))
    }

    @Test(expected = IllegalArgumentException::class)
    fun defaultAloneIsNoSortingOrder() {
        // Without a fallback order, DEFAULT alone raises IllegalArgumentException.
        ItemSorting.compare(Item(null, "A", null), Item(null, "B", null), SortingOrder.DEFAULT)
    }

    @Test
    fun projectTagsAreFoundByCategoryAndSortedByCategoryNameAndId() {
        val project = Project()
        // Built without an id, unlike the two CUSTOM tags.
        val customer = LocalTag("Smith", LocalTag.ProjectTagCategory.CUSTOMER_NAME.dbValue)
        val custom2 = LocalTag(2L, "blue", LocalTag.ProjectTagCategory.CUSTOM.dbValue)
        val custom1 = LocalTag(1L, "blue", LocalTag.ProjectTagCategory.CUSTOM.dbValue)
        listOf(customer, custom2, custom1).forEach(project::addTag)
        assertEquals(customer, project.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME))
        // Both CUSTOM tags are named "blue", so the id breaks the tie: 1 before 2.
        assertEquals(listOf(custom1, custom2), project.tagsOfCategory(LocalTag.ProjectTagCategory.CUSTOM).sorted())
        assertNotEquals(custom1, custom2)
        project.removeAllIds()
        // Once the ids are removed the two tags compare equal, so the id takes part in equality.
        assertEquals(custom1, custom2)
    }

    @Test
    fun aRotatedItemTurnsTheShadesOnIt() {
        val configuration = CoreFixtures.configuration(CoreFixtures.furniture(CoreFixtures.catalog()))
        val shade = CoreFixtures.shade(configuration, 10L, "OAK")
        // Before any rotation, the shade's offset is 0.
        assertEquals(0f, configuration.rotationOffset(shade))
        configuration.instanceState(-1L).setRotated(true)
        // Rotating the state fetched for -1L changes this shade's offset, so that state is the one
        // the offset reads.
        assertEquals(InstanceState.ROTATED_OFFSET_VALUE, configuration.rotationOffset(shade))
        // Opacity orders states before rotation does.
        val opaque = InstanceState().apply { setOpaque(true) }
        // An opaque state ranks above a rotated one.
        assertTrue(opaque > configuration.instanceState(-1L))
        // A copy of the configuration carries equal instance states.
        assertEquals(configuration.instanceState(-1L), configuration.copy().instanceState(-1L))
    }
}
