package com.talrerel.osmose.android.util.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat

/**
 * A toolbar button: a tinted background, and a top color (its text) and drawable tint that the
 * screen sets by state.
 */
class ButtonView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
        fun setBackgroundTint(tint: ColorStateList?) {
            ViewCompat.setBackgroundTintList(this, tint)
        }

        fun setTopColor(color: ColorStateList?) {
            if (color != null) setTextColor(color)
        }

        fun setDrawableTint(tint: ColorStateList?) {
            TextViewCompat.setCompoundDrawableTintList(this, tint)
        }
    }
