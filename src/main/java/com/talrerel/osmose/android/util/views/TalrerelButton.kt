package com.talrerel.osmose.android.util.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The app's action button (the recap's cart and send buttons). */
class TalrerelButton
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs)
