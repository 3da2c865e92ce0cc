package utils

import android.content.Context
import com.talrerel.osmose.android.stresslessconsumers.R

/** The name to show for [name]: trimmed, else [fallback], else the generic project name. */
fun formatName(context: Context, name: String?, fallback: String?): String =
    name?.trim()?.takeIf { it.isNotEmpty() } ?: fallback ?: context.getString(R.string.my_project)
