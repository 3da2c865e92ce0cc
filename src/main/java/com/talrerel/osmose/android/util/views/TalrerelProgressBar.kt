/*
 * Sends each one-argument setProgress call to the two-argument overload, so a single flag, set
 * through setAnimationEnabled, decides whether progress changes animate.
 */
package com.talrerel.osmose.android.util.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A horizontal progress bar whose changes can be animated. */
class TalrerelProgressBar
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal) {
        // True by default, so progress changes animate until they are turned off.
        private var animationEnabled = true

        fun setAnimationEnabled(enabled: Boolean) {
            animationEnabled = enabled
        }

        override fun setProgress(progress: Int) {
            setProgress(progress, animationEnabled)
        }
    }
