package com.talrerel.osmose.android.util.views.layouts

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** The app's block layout: a panel of the tool screens, laid out by its children's rules. */
class TalrerelConstraintLayout
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs)
