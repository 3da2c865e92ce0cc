package selection

import android.content.Context
import preferences.AppPreferences
import reactive.ValueSubject

/**
 * The chosen overlay of the screenshot generator (an index in its settings list), kept in the
 * preferences and followed through [current].
 */
class SelectionStore private constructor() {
    companion object {
        private const val KEY = "SCREENSHOT_OVERLAY_INDEX"
        private var subject: ValueSubject<Int>? = null

        /** The stored index (0 when none was chosen), as a subject that follows each choice. */
        fun current(context: Context): ValueSubject<Int> = subject
            ?: ValueSubject(if (AppPreferences.contains(context, KEY)) AppPreferences.getInt(context, KEY) else 0)
                .also { subject = it }

        /** Stores [index] as the choice and hands it to the followers. */
        fun select(context: Context, index: Int) {
            AppPreferences.setInt(context, KEY, index)
            current(context).apply { value = index; hasValue = true }.emit(index)
        }
    }
}
