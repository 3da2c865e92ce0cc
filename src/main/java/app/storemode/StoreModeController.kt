/*
 * Keeps a screen awake during store hours and, after five minutes without a touch, resets or
 * closes the app while the STORE_MODE preference is on. startInactivityTimer posts one delayed
 * InactivityTask on the main looper and holds the screen weakly. onUserInteraction raises a flag,
 * so the task restarts the timer instead of resetting. All state lives in companion fields shared
 * by every screen, and the resolved StoreMode is cached after its first lookup.
 */
package app.storemode

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.AppOpeningManager
import app.settings.AppParameters
import preferences.AppPreferences
import util.resource
import java.lang.ref.WeakReference
import java.util.Calendar

class StoreModeController {

  fun onUserInteraction(activity: Activity) {
    userActive = true

    // Outside store hours a touch clears the keep-screen-on flag, so the screen may sleep.
    if (!isStoreOpen(activity)) {
      setKeepScreenOn(activity, false)
    }
  }

  companion object {

    private var keepScreenOn = false
    private var userActive = false
    private var lastInteractionTime: Long = 0

    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val inactivityTask = InactivityTask()

    /** How long a screen waits for a touch before the store mode resets the app. */
    private const val INACTIVITY_DELAY = 5 * 60 * 1000L

    /**
     * Starts the inactivity check of [activity] while store mode is on (each screen, as it comes
     * to the front): the screen stays on during store hours.
     */
    fun startInactivityTimer(activity: Activity) {
      // Cancels any queued check first, so at most one task is pending, even when store mode is
      // off.
      mainHandler.removeCallbacks(inactivityTask)
      if (!AppPreferences.getBoolean(activity, "STORE_MODE")) return
      // Cleared here so that only a touch during the coming five minutes counts as activity.
      userActive = false
      InactivityTask.setPendingActivity(WeakReference(activity))
      // In modes without store hours isStoreOpen is always true, so the screen is kept on at any
      // hour.
      setKeepScreenOn(activity, isStoreOpen(activity))
      mainHandler.postDelayed(inactivityTask, INACTIVITY_DELAY)
    }

    /**
     * Filled by the first resolveStoreMode call and never cleared here, so the resource is read
     * once.
     */
    private var currentStoreMode: StoreMode? = null

    /**
     * @see [StoreMode]
     */
    fun resolveStoreMode(context: Context): StoreMode =
        currentStoreMode
            ?: resource(
                context,
                mapOf(
                    R.integer.store_mode_default to StoreMode.DEFAULT,
                    R.integer.store_mode_cax to StoreMode.CAX
                ),
                R.integer.store_mode_value,
                StoreMode.NONE
            )
                .also { newStoreMode ->
                  currentStoreMode = newStoreMode
                }

    private fun isStoreOpen(context: Context): Boolean {
      if (!resolveStoreMode(context).usesStoreModeHours) {
        return true
      }

      val currentHour: Int = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
      // Both bounds are inclusive: 20:59 counts as open, and 21:00 or 8:59 as closed.
      return 9 <= currentHour && currentHour <= 20
    }

    private fun setKeepScreenOn(activity: Activity, keepOn: Boolean) {
      if (keepOn) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      } else {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      }
    }
  }

  class InactivityTask : Runnable {

    companion object {
      /**
       * Held weakly so a queued task does not keep a finished screen alive; once it is collected,
       * run does nothing.
       */
      private var pendingActivity: WeakReference<Activity>? = null

      fun setPendingActivity(activity: WeakReference<Activity>?) {
        pendingActivity = activity
      }
    }

    override fun run() {
      val activity: Activity? = pendingActivity?.get()

      // Outside store hours the screen may sleep, and the task returns without resetting the app
      // or posting a new check.
      activity?.let { nonnullActivity ->
        if (!isStoreOpen(nonnullActivity)) {
          setKeepScreenOn(nonnullActivity, false)
          return
        }
      }

      // Once onUserInteraction has set this, the inactivity reset is skipped and the check starts again.
      if (userActive) {
        activity?.let { startInactivityTimer(it) }
        return
      }

      // Marks the app inactive, then CAX finishes every activity of the task while DEFAULT reopens
      // the app.
      activity?.let { nonnullActivity ->
        AppParameters.setInactive(nonnullActivity, true)

        val storeMode: StoreMode = resolveStoreMode(nonnullActivity)
        if (storeMode.killOnInactivity) {
          nonnullActivity.finishAffinity()
        } else {
          AppOpeningManager.reopen(nonnullActivity)
        }
      }
    }
  }
}
