/*
 * Reads the stored antialias flag from preferences; a null context throws.
 */
package app.settings2

import android.content.Context
import preferences.AppPreferences

object AntialiasGetter : Function1<Context?, Boolean?> {
    override fun invoke(p1: Context?): Boolean? =
        AppPreferences.getBoolean(p1!!, "ANTIALIAS_ACTIVATION")
}
