package com.talrerel.osmose.android.util.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.ViewCompat

/** A container whose background drawable is tinted by a color state list. */
open class TalrerelTintedView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
        fun setBackgroundTint(tint: ColorStateList?) {
            ViewCompat.setBackgroundTintList(this, tint)
        }
    }
