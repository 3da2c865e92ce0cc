package notifications

import android.content.Context
import android.util.Log
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * The logout started at [time]: once the running work is let go, [onLoggedOut] wipes the user and
 * their data on the main thread.
 */
class LogoutJob(private val context: Context, private val time: Long, private val onLoggedOut: () -> Unit) :
    () -> Disposable {
    override fun invoke(): Disposable =
        Completable.fromAction { onLoggedOut() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { Log.d("LogoutJob", "Logged out in " + (System.currentTimeMillis() - time) + " ms") },
                { Log.e("LogoutJob", "Logout failed", it) },
            )
}
