/*
 * Finds the saved FILTER_ORDER int, turned to text, in the owner's filter_order_values array.
 * indexOf gives -1 when it is missing.
 */
package app.settings2

import android.content.Context
import com.talrerel.osmose.android.stresslessconsumers.R
import preferences.AppPreferences

internal class FilterOrderIndex(
    private val owner: SettingsController
) : (Context) -> Int {
    override fun invoke(context: Context) = listOf(*owner.getStringArray(R.array.filter_order_values))
        .indexOf(
            AppPreferences.getInt(context, "FILTER_ORDER").toString()
        )
}
