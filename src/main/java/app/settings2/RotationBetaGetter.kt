/*
 * Reads the ROTATION_FILTER_BETA double parameter from the app parameters for the given context.
 */
package app.settings2

import android.content.Context
import app.settings.AppParameters

object RotationBetaGetter : (Context) -> Double {

    override fun invoke(context: Context) = AppParameters.getDoubleParameter(context, "ROTATION_FILTER_BETA")
}
