package app.res

import android.content.res.Resources

/** The value of the integer resource [id]. */
fun resolveInteger(id: Int, resources: Resources): Int = resources.getInteger(id)
