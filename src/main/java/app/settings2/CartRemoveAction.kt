package app.settings2

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Runs the given deletion. Success goes to RefreshRunnable with 3, errors to CartErrorHandler
 * with 0.
 */
class CartRemoveAction(private val single: ah.b_2, private val controller: CartController) : Function0<Disposable> {
    override fun invoke(): Disposable {
        return single.g(AndroidSchedulers.mainThread()).i(RefreshRunnable(controller, 3), CartErrorHandler(controller, 0))
    }
}
