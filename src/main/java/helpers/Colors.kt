package helpers

import android.app.Activity
import android.content.res.Resources
import com.talrerel.osmose.android.stresslessconsumers.R

/** Window colour and device-class checks done before a screen draws. */
object Colors {
    /** The window draws behind the system bars, so their colours can be set with alpha. */
    @JvmStatic
    fun requireAlpha(activity: Activity) {
        activity.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    @JvmStatic
    fun isTablet(resources: Resources): Boolean = resources.getBoolean(R.bool.is_tablet)
}
