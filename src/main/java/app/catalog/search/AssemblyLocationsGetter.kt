/*
 * Supplies the assembly location repository from the loader's data store, looked up again on each
 * call.
 */
package app.catalog.search

class AssemblyLocationsGetter(private val loader: FurnitureLoader) :
() -> AssemblyLocationRepository {
    override fun invoke(): AssemblyLocationRepository =
        FurnitureLoader.getRepository(loader)
            .repositories()
            .assemblyLocations()
}
