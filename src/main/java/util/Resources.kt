package util

import android.content.Context

/**
 * The value of [choices] whose integer resource (the key) equals the integer resource [valueId],
 * or [default] when none does.
 */
fun <T> resource(context: Context, choices: Map<Int, T>, valueId: Int, default: T): T {
    val resources = context.resources
    val value = resources.getInteger(valueId)
    return choices.entries.firstOrNull { resources.getInteger(it.key) == value }?.value ?: default
}
