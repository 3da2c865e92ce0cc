/*
 * Tests how the part chooser controller turns a section's accessories into a category tree. Each
 * tree test builds accessories tagged with nested categories and passes them to buildSection. It
 * then runs the built section through a MultiStepFunction with the controller and a sections
 * configuration, and reads the single section of the resulting SearchResult. A separate test
 * checks that category items compare equal whatever their sub categories.
 */
package app.configuration

import app.reactive.MultiStepFunction
import app.selection2.PoiSelectionHandler
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.parts.categories.AccessoryCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The accessory chooser's category tree: a section's parts sorted into their categories, then made a tree. */
class PartChooserTreeTest {
    /**
     * Builds an accessory whose name A<id> and reference R<id> come from its id, with a fixed
     * location and compatibility, tagged with the given categories in order.
     */
    private fun accessory(id: Long, vararg categories: AccessoryCategory) =
        Accessory(Accessory.AccessoryTempData().apply {
            this.id = id
            name = "A$id"
            reference = "R$id"
            relationship = PartInstance.from(id, PartInstance.PartLocation(1L, -1L, emptyList()), PartInstance.PartCompatibility(9L, 5L))
        }).apply { setPartCategories(categories.toList()) }

    @Test
    fun partsGoUnderTheirCategoriesAndCollapsedParents() {
        val root = AccessoryCategory(1L, "Handles", "h", null)
        val only = AccessoryCategory(2L, "Metal", "m", root)
        val brass = AccessoryCategory(3L, "Brass", "b", only)
        val steel = AccessoryCategory(4L, "Steel", "s", only)
        val first = accessory(10L, brass)
        // second is tagged with both Steel and Brass, so it is expected under each of them, while
        // first is tagged with Brass only.
        val second = accessory(11L, steel, brass)
        val section = PartChooser.PartSection(5L, emptyList<PartInstance>(), "Front", null, false, false, false)
        val info = PartChooser.PartLoadingInfo(1L, PoiSelectionHandler.SelectionMode.ADD, PartChooser.PartLoadingInfo.LoadingTarget.STRUCTURE)
        val configuration = PartChooser.SectionsConfiguration[PartChooser.ConfigurationType.ACCESSORIES, info, mutableListOf(section)]
        val controller = PartChooserController(ConfigurationChooser())

        val built = controller.buildSection(section, listOf(first, second), true, true)
        // EmptyListFactory is cast to Function1 to fit the constructor, and the result is cast to
        // SearchResult to reach its sections and search items.
        val result = MultiStepFunction(controller, configuration, EmptyListFactory as Function1<*, *>).apply(listOf(built)) as PartChooser.SearchResult

        // single() also asserts that the one section yields exactly one tree.
        val tree = result.getSections()!!.single()
        // Handles > Metal is a chain of single categories: the tree starts at Metal's children.
        assertEquals(listOf(3L, 4L), tree.findCategory(2L)!!.subCategories.map { it.id }.sorted())
        assertEquals(listOf(first, second), tree.findCategory(3L)!!.items.map(PartChooserItem::part))
        assertEquals(listOf(second), tree.findCategory(4L)!!.items.map(PartChooserItem::part))
        // The root's items contain both parts; they are compared as a set, so order and repeats
        // are not checked.
        assertEquals(setOf(first, second), tree.items.map(PartChooserItem::part).toSet())
        // After a build with both flags true, the part itself reports hidePricesInLists as true.
        assertEquals(true, first.hidePricesInLists)
        // Handles is collapsed away, so looking it up finds nothing.
        assertNull(tree.findCategory(1L))
        // With no search text, the result holds no search items.
        assertEquals(emptyList<Any>(), result.getSearchItems())
    }

    @Test
    fun categoriesEqualButForTheirSubCategoriesAreOneInAHashSet() {
        // plain and parent differ in id (1 and 2) and in sub categories yet are expected to be
        // equal and hash alike, so equality rests on the other fields.
        val type = PartChooser.CategoryItem.CategoryType.DEFAULT
        val plain = PartChooser.CategoryItem(type, 1L, false, "Handles", "Handles", null)
        val parent = PartChooser.CategoryItem(type, 2L, false, "Handles", "Handles", null)
        parent.subCategories.add(PartChooser.CategoryItem(type, 3L, false, "Metal", "Metal", null))
        assertEquals(plain, parent)
        // Because the two are equal with equal hashes, a HashSet keeps only one of them.
        assertEquals(1, hashSetOf(plain, parent).size)
    }

    @Test
    fun aLowerCategoryWithTwoSubCategoriesKeepsBoth() {
        val root = AccessoryCategory(1L, "Handles", "h", null)
        val metal = AccessoryCategory(2L, "Metal", "m", root)
        val wood = AccessoryCategory(5L, "Wood", "w", root)
        val first = accessory(10L, AccessoryCategory(3L, "Brass", "b", metal))
        val second = accessory(11L, AccessoryCategory(4L, "Steel", "s", metal))
        val section = PartChooser.PartSection(5L, emptyList<PartInstance>(), "Front", null, false, false, false)
        val info = PartChooser.PartLoadingInfo(1L, PoiSelectionHandler.SelectionMode.ADD, PartChooser.PartLoadingInfo.LoadingTarget.STRUCTURE)
        val configuration = PartChooser.SectionsConfiguration[PartChooser.ConfigurationType.ACCESSORIES, info, mutableListOf(section)]
        val controller = PartChooserController(ConfigurationChooser())

        // Accessory 12 under Wood is not asserted on; it only gives Handles a second branch.
        val built = controller.buildSection(section, listOf(first, second, accessory(12L, wood)), true, true)
        val result = MultiStepFunction(controller, configuration, EmptyListFactory as Function1<*, *>).apply(listOf(built)) as PartChooser.SearchResult

        // Handles holds Metal and Wood, so it stays; Metal's two sub categories both stay under it.
        val tree = result.getSections()!!.single()
        assertEquals(listOf(3L, 4L), tree.findCategory(2L)!!.subCategories.map { it.id }.sorted())
        // Unlike the first test, each part carries one category, so Brass holds only first and
        // Steel only second.
        assertEquals(listOf(first), tree.findCategory(3L)!!.items.map(PartChooserItem::part))
        assertEquals(listOf(second), tree.findCategory(4L)!!.items.map(PartChooserItem::part))
    }
}
