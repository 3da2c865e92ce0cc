package app.settings2

import app.data.DataProviderHolder
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Empties the cart. Success goes to RefreshRunnable with 2, errors to RemoveErrorHandler.
 */
class CartSubscriptionAction(private val controller: CartController) : Function0<Disposable> {
    override fun invoke(): Disposable {
        return DataProviderHolder.dataProvider().emptyCart().observeOn(AndroidSchedulers.mainThread()).subscribe(RefreshRunnable(controller, 2), RemoveErrorHandler.INSTANCE)
    }
}
