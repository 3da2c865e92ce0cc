/*
 * Reports, from a Context, whether any screen is enabled in the app parameters.
 */
package app.settings2

import android.content.Context
import app.settings.AppParameters

class PreferenceFlagReader : Function1<Any?, Boolean> {
    override fun invoke(context: Any?): Boolean {
        return AppParameters.isAnyScreenEnabled(context as Context)
    }
}
