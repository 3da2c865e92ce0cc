package options

import android.content.Context
import app.configuration2.ScreenshotNames
import preferences.AppPreferences

/** What exports carry: the user's choice once made, stored under [KEY], else none. */
class ExportKindOption private constructor(val value: ScreenshotNames.ExportKind) {
    companion object {
        const val KEY = "EXPORT_KIND"

        @JvmStatic
        fun current(context: Context): ExportKindOption =
            ExportKindOption(
                if (AppPreferences.contains(context, KEY)) {
                    ScreenshotNames.ExportKind.values()[AppPreferences.getInt(context, KEY)]
                } else {
                    ScreenshotNames.ExportKind.NONE
                },
            )
    }
}
