/*
 * Narrows the chooser's category items to the one matching the session's selected category.
 */
package app.configuration


internal class CategoryItemFinder(private val chooserItemsById: Map<Long, PartChooser.CategoryItem>)
    : Function1<ConfiguratorController, Collection<PartChooser.CategoryItem>> {
    override fun invoke(configuratorController: ConfiguratorController): Collection<PartChooser.CategoryItem> {
        val selectedCategory = configuratorController.projectSession.selectedCategory()
        // Every item is returned when no category is selected or none matches by part category id.
        // Otherwise the result is a one-element list holding the first match.
        return if (selectedCategory != null)
            chooserItemsById.values
                .filter { categoryItem -> categoryItem.getPartCategory()?.id?.equals(selectedCategory.id)
                    ?: false }
                .firstOrNull()
                ?.let { listOf(it) }
                ?: chooserItemsById.values
        else
            chooserItemsById.values
    }
}
