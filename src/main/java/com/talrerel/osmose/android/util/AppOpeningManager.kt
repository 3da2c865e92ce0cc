package com.talrerel.osmose.android.util

import android.app.Activity
import android.content.Intent
import com.talrerel.osmose.android.activities.NavigationActivity

/**
 * Opens the app's main screen from the screen that starts it (the splash screen), once that
 * screen is started and its work is done.
 */
class AppOpeningManager {
    enum class OpeningType {
        APP_START,
    }

    private var activity: Activity? = null
    var openingType: OpeningType? = null
        private set

    fun onStart(
        activity: Activity,
        openingType: OpeningType,
    ) {
        this.activity = activity
        this.openingType = openingType
    }

    fun onStop() {
        activity = null
    }

    /** Opens the main screen if the starting screen is still in front; otherwise it waits for it. */
    fun continueOpening() {
        activity?.let { open(it) }
    }

    companion object {
        @JvmField val companion: Companion = this

        /** Starts the main screen and closes [activity]. */
        @JvmStatic
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, NavigationActivity::class.java))
            activity.finish()
        }

        /** Opens the main screen anew, on a fresh task. */
        @JvmStatic
        fun reopen(activity: Activity) {
            val intent = Intent(activity, NavigationActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        }
    }
}
