package actions

import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem

/**
 * Handles the two actions of a catalog item (its main click and its secondary button).
 */
interface ActionHandler {
    /** The handler's own state. */
    class State

    val state: State

    fun onPrimaryAction(origin: CatalogItem)

    fun onSecondaryAction(origin: CatalogItem)
}
