/*
 * An AppCompatTextView adding nothing; @JvmOverloads gives Java callers and layout inflation its
 * one- and two-argument constructors.
 */
package com.talrerel.osmose.android.util.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The app's text view. */
class TalrerelTextView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
