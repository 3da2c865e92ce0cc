/*
 * Waits 500 ms on RxJava's computation scheduler, then runs TaskRunnable for the owner; any error
 * goes to RxJava's global error hook.
 */
package app.settings2

import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.functions.Functions

class StoreModeStarterTask(
    private val owner: SettingsController
) : Function0<Disposable> {

    override fun invoke(): Disposable =
        Completable.timer(500L, TimeUnit.MILLISECONDS).subscribe(TaskRunnable(owner), Functions.ON_ERROR_MISSING)
}
