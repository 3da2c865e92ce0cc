/*
 * Shifts a furniture's variant forward by one through the data layer and returns the Disposable
 * for that work; results go to a ConfigurationLoadConsumer and errors go to onError.
 */
package app.configuration2

import com.talrerel.osmose.core.model.objects.server.Furniture
import io.reactivex.rxjava3.functions.Consumer
import datalayer.DataLayerManager
import io.reactivex.rxjava3.disposables.Disposable

class IncrementFurnitureVariant(
    private val furniture: Furniture, private val onError: Consumer<Throwable>,
    private val subscriptions: DisposableManager
) : () -> Disposable {
    override operator fun invoke(): Disposable {
        val furnitures = DataLayerManager.furnitures()
        return furnitures.shiftVariant(furniture, 1)
            .subscribe(ConfigurationLoadConsumer(subscriptions, onError, 0), onError)
    }

}
