package download

import aidl.ServiceApi
import aidl.ServiceCallback
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity

/**
 * The splash screen's link to CacheService: binds it, and translates between the screen's calls
 * and callbacks and the service's binder interface (aidl.ServiceApi / aidl.ServiceCallback).
 */
class DownloadServiceHolder {
    /** What the screen hears from the service. */
    interface Callback {
        fun onDownloadFinished()

        fun onProgress(title: String, text: String, progress: Int)

        fun onLoggedOut()

        fun onServiceError(throwable: Throwable, isStopped: Boolean)

        fun onServiceConnected()

        fun onDownloadStarted()

        fun onTotalProgress(title: String?, text: String?, progress: Int)
    }

    /** The service's calls under the screen's names. */
    inner class Service(private val api: ServiceApi) {
        fun startDownload(mode: String) = api.startDownload(mode)

        /** The binder tells no end of a logout: the service is watched until it is done. */
        fun logOut() {
            api.logout()
            waitForLogout()
        }

        fun correctDownloadMode(): String? = api.getDownloadMode()

        fun isLoggingOut(): Boolean = api.isLoggingOut()

        fun isDownloading(): Boolean = api.isDownloading()

        /** The catalog sync (the first, counted step) is running. */
        fun isResuming(): Boolean = api.isSyncing()

        fun totalProgress(): Int = api.getSyncProgress()

        fun lastDownloadQuantity(): Int = api.getProgress()

        fun lastDownloadText(): String = api.getProgressText() ?: ""

        fun currentTitle(): String? = api.getStatusText()

        /** Pausing stops the sync and keeps what was downloaded, so it can resume. */
        fun setDownloadRunning(running: Boolean) {
            if (!running) api.stopSync(false)
        }
    }

    var callback: Callback? = null
    var service: Service? = null
        private set
    var isBound = false
        private set
    private var api: ServiceApi? = null
    private var bindRequested = false
    private val handler = Handler(Looper.getMainLooper())

    private fun waitForLogout() {
        handler.postDelayed({
            val current = api ?: return@postDelayed
            if (current.isLoggingOut()) waitForLogout() else callback?.onLoggedOut()
        }, LOGOUT_CHECK_DELAY)
    }

    /** The service calls back from its own threads: the screen hears it on the main thread. */
    private val serviceCallback =
        object : ServiceCallback.Stub() {
            override fun onDownloadComplete() {
                handler.post { callback?.onDownloadFinished() }
            }

            override fun onSyncProgress(title: String?, text: String?, progress: Int) {
                handler.post { callback?.onTotalProgress(title, text, progress) }
            }

            override fun onDownloadProgress(title: String?, text: String?, progress: Int) {
                handler.post { callback?.onProgress(title ?: "", text ?: "", progress) }
            }

            override fun onError(error: Bundle) {
                val throwable = error.getSerializable("THROWABLE_KEY") as Throwable
                val isFatal = error.getBoolean("IS_FATAL_KEY")
                handler.post { callback?.onServiceError(throwable, isFatal) }
            }
        }

    private val connection =
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                val connected = ServiceApi.Stub.asInterface(binder) ?: return
                api = connected
                service = Service(connected)
                isBound = true
                connected.registerCallback(serviceCallback)
                callback?.onServiceConnected()
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                api = null
                service = null
                isBound = false
            }
        }

    fun bind(context: Context) {
        if (!isBound && !bindRequested) {
            context.bindService(Intent().setClassName(context, CACHE_SERVICE), connection, Context.BIND_AUTO_CREATE)
            bindRequested = true
        }
    }

    fun unbind(context: Context) {
        handler.removeCallbacksAndMessages(null)
        if (bindRequested) {
            api?.unregisterCallback(serviceCallback)
            context.unbindService(connection)
        }
        bindRequested = false
        api = null
        service = null
        isBound = false
    }

    /** Bound, with a download running in the service. */
    fun isReady(context: Context): Boolean = isBound && api?.isDownloadRunning() == true

    companion object {
        /** The download service the manifest declares. */
        const val CACHE_SERVICE = "com.talrerel.osmose.android.services.CacheService"

        private const val LOGOUT_CHECK_DELAY = 100L
    }

    /** The service holds an interrupted download of [mode] that can go on. */
    fun canResume(mode: SplashScreenActivity.SplashscreenDownloadMode, context: Context): Boolean =
        isBound && api?.hasDownloadPending(mode.name) == true
}
