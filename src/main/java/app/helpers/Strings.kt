package app.helpers

import android.content.Context
import androidx.annotation.StringRes
import app.settings2.ConfiguratorAccess

/** The text of [id] in the activity of [controller]. */
fun getString(controller: ConfiguratorAccess, @StringRes id: Int): String = controller.activity.getString(id)

fun getString(context: Context, @StringRes id: Int): String = context.getString(id)
