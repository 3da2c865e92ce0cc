package app.strings

import android.content.Context

/** Gives the text of a string resource. */
interface StringProvider {
    fun getString(context: Context, id: Int): String
}
