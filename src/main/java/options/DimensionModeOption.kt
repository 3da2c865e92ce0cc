package options

import android.content.Context
import androidx.annotation.IntegerRes
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode
import com.talrerel.osmose.android.stresslessconsumers.R
import preferences.AppPreferences

/**
 * How dimensions are shown: the build's default is an ordinal in an integer resource, and the
 * user's choice, once made, is stored under [KEY].
 */
class DimensionModeOption private constructor(val value: DimensionDisplayMode) {
    companion object {
        const val KEY = "DIMENSION_MODE"

        @JvmStatic
        fun fromResource(context: Context, @IntegerRes resId: Int): DimensionModeOption =
            DimensionModeOption(DimensionDisplayMode.values()[context.resources.getInteger(resId)])

        /** The stored choice, or the build's default when none is stored. */
        @JvmStatic
        fun current(context: Context): DimensionModeOption {
            return if (AppPreferences.contains(context, KEY)) {
                DimensionModeOption(DimensionDisplayMode.values()[AppPreferences.getInt(context, KEY)])
            } else {
                fromResource(context, R.integer.inn_dimension_mode)
            }
        }
    }
}
