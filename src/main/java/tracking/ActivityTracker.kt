package tracking

import android.app.Activity
import java.lang.ref.WeakReference

/** Knows which activity of the app is in front. */
object ActivityTracker {
    private var resumed: WeakReference<Activity>? = null

    @JvmStatic
    fun onResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    @JvmStatic
    fun onStopped(activity: Activity) {
        if (resumed?.get() === activity) {
            resumed = null
        }
    }
}
