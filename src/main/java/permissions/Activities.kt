package permissions

import android.app.Activity

/** Restarts the activity so that it is built again from a clean state. */
fun resetActivity(activity: Activity) = activity.recreate()
