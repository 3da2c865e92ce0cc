package com.talrerel.osmose.android.activities.fragments.home

import android.view.View
import com.talrerel.osmose.android.util.AnimationType
import com.talrerel.osmose.android.util.TransitionMode
import helpers.ViewAnimator

/**
 * The panels of the home screen: the main panel, the primary and secondary panels that the two
 * home buttons open (one at a time), and the overlay shown under an open panel.
 */
class HomePanelsController(
    private val main: View,
    private val primary: View,
    private val secondary: View,
    private val overlay: View
) {
    enum class PanelState { DEFAULT_STATE, DISPLAY_PRIMARY, DISPLAY_SECONDARY }

    @JvmField
    var panelState = PanelState.DEFAULT_STATE

    fun toggleMain(mode: TransitionMode) = setShown(main, main.visibility != View.VISIBLE, mode)

    fun showPrimary(mode: TransitionMode) = setShown(primary, true, mode)

    fun hidePrimary(mode: TransitionMode) = setShown(primary, false, mode)

    fun showSecondary(mode: TransitionMode) = setShown(secondary, true, mode)

    fun hideSecondary(mode: TransitionMode) = setShown(secondary, false, mode)

    fun setOverlayShown(shown: Boolean, mode: TransitionMode) = setShown(overlay, shown, mode)

    private fun setShown(view: View, shown: Boolean, mode: TransitionMode) {
        if (mode == TransitionMode.ANIMATE) {
            ViewAnimator.animate(view, if (shown) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT).apply { hideAtEnd = true }.start()
        } else {
            view.visibility = if (shown) View.VISIBLE else View.GONE
        }
    }
}
