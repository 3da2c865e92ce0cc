/*
 * Supplies the id mappings from the loader's data store, fetched again on each call.
 */
package app.catalog.search

class IdMappingsGetter(private val loader: FurnitureLoader) :
() -> Map<Long, Long> {
    override fun invoke(): Map<Long, Long> =
        FurnitureLoader.getRepository(loader)
            .repositories()
            .idMappings()
}
