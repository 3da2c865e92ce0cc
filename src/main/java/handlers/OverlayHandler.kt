package handlers

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.talrerel.osmose.android.stresslessconsumers.R

/**
 * The overlay the configurator screen draws over its activity: the loading image shown with the
 * AR help while the scene loads. Enabled between the screen's start and stop, while [views] holds
 * the activity's container.
 */
class OverlayHandler {
    var enabled = false
    val views = Views()

    /** Shows the loading image over the container, once. */
    fun show(activity: Activity) {
        val container = views.container ?: return
        if (container.findViewById<View>(R.id.fragment_visualization_help_ar_loadingimage) != null) return
        val image = ProgressBar(activity)
        image.id = R.id.fragment_visualization_help_ar_loadingimage
        container.addView(
            image,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
        views.overlayView = image
    }

    class Views {
        var container: ViewGroup? = null
        var overlayView: View? = null
        var contentView: View? = null
        var actionView: View? = null

        /** Finds an overlay the container still shows (after the screen was stopped and started). */
        fun bind() {
            overlayView = container?.findViewById(R.id.fragment_visualization_help_ar_loadingimage)
        }
    }
}
