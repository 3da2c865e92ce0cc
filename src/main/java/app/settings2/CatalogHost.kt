package app.settings2

import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.core.model.objects.server.Furniture
import reactive.ValueSubject

/**
 * The catalog screen as its item actions see it: while bound to an activity, it explores the
 * items emitted on its exploration subject, adds a furniture to the cart or visualizes it.
 */
interface CatalogHost {
    /** The items the catalog shows next. */
    class State {
        @JvmField
        var explorationSubject: ValueSubject<CatalogItem>? = null
    }

    val isBound: Boolean

    val activity: BaseActivity?

    val state: State

    fun addToCart(furniture: Furniture?, animate: Boolean)

    fun visualize(furniture: Furniture, animate: Boolean)
}
