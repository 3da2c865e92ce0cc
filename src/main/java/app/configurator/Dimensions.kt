package app.configurator

import android.content.Context
import android.util.TypedValue

/** The size in pixels, on this device, of [value] in the TypedValue [unit] (1: dp). */
fun resolveDimension(context: Context, unit: Int, value: Int): Float =
    TypedValue.applyDimension(unit, value.toFloat(), context.resources.displayMetrics)
