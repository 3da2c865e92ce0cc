package app.settings2

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable

/**
 * Runs the given deletion. Success goes to RefreshRunnable with 3, errors to CartErrorHandler
 * with 0.
 */
class CartRemoveAction(private val single: Completable, private val controller: CartController) : Function0<Disposable> {
    override fun invoke(): Disposable {
        return single.observeOn(AndroidSchedulers.mainThread()).subscribe(RefreshRunnable(controller, 3), CartErrorHandler(controller, 0))
    }
}
