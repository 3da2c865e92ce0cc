/*
 * Reports the app as active whenever tracking is off. Otherwise it asks the current session, or,
 * if there is none, checks that the app is not in the background.
 */
package app.settings

import app.status.AppStateChecker
import app.util.FileableHelper
import com.talrerel.osmose.android.TalrerelApplication

class ActiveAppChecker : AppStateChecker {

    override fun isActive(): Boolean {
        return if (FileableHelper.isTracking) {
            val application = TalrerelApplication.currentSession()
            if (application != null) application.isActive() else !FileableHelper.isInBackground
        } else true
    }
}
