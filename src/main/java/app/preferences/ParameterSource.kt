package app.preferences

import android.content.Context

/** The default value of each app parameter, used while the user has stored none. */
interface ParameterSource {
    fun isParameterEnabled(context: Context, key: String): Boolean
    fun getFloatParameter(context: Context, key: String): Float
    fun getStringParameter(context: Context, key: String): String
    fun getIntParameter(context: Context, key: String): Int
}
