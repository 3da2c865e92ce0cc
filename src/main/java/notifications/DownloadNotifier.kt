package notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.talrerel.osmose.android.stresslessconsumers.R

/** The download's notification (id 1): progress, endless progress, failed and complete. */
class DownloadNotifier(context: Context) {
    /** Whether a client is bound, so the notification only mirrors what the screen shows. */
    @Volatile
    var connected = false

    /** The notification being shown; null once dismissed. */
    var builder: NotificationCompat.Builder? = null

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager(context).createNotificationChannel(
                NotificationChannel(CHANNEL, context.getString(R.string.download_channel), NotificationManager.IMPORTANCE_LOW)
            )
        }
    }

    fun getNotificationManager(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Synchronized
    private fun builder(context: Context): NotificationCompat.Builder =
        builder ?: NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setOnlyAlertOnce(true)
            .also { builder = it }

    /** Shows [progress] (tenths of a percent) with its texts. */
    @Synchronized
    fun notifyProgress(context: Context, title: String, text: String?, progress: Int) {
        val notification = builder(context).setContentTitle(title).setContentText(text ?: "")
            .setProgress(1000, progress, false).setOngoing(true).build()
        getNotificationManager(context).notify(ID, notification)
    }

    /** Shows a progress without an end known. */
    @Synchronized
    fun notifyInfinite(context: Context, title: String) {
        val notification = builder(context).setContentTitle(title).setContentText("")
            .setProgress(0, 0, true).setOngoing(true).build()
        getNotificationManager(context).notify(ID, notification)
    }

    /** Removes the notification; [keepConnected] keeps the client's state. */
    @Synchronized
    fun dismiss(context: Context, keepConnected: Boolean) {
        getNotificationManager(context).cancel(ID)
        builder = null
        connected = keepConnected
    }

    /** Forgets the notification shown last, leaving it on screen; [connected] becomes [keepConnected]. */
    @Synchronized
    fun finish(context: Context, keepConnected: Boolean) {
        builder = null
        connected = keepConnected
    }

    private companion object {
        const val ID = 1
        const val CHANNEL = "download"
    }
}
