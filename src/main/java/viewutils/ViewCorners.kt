package viewutils

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View

/** Rounds chosen corners of a view's background. */
object ViewCorners {
    /**
     * Replaces the background of [view] with a shape of the same colour whose corners are rounded
     * by [radius] where their flag is set, in the order top left, top right, bottom right, bottom
     * left.
     */
    @JvmStatic
    fun round(view: View, radius: Float, topLeft: Boolean, topRight: Boolean, bottomRight: Boolean, bottomLeft: Boolean) {
        val shape = (view.background as? GradientDrawable)?.mutate() as? GradientDrawable
            ?: GradientDrawable().apply { (view.background as? ColorDrawable)?.let { setColor(it.color) } }
        fun r(set: Boolean) = if (set) radius else 0f
        shape.cornerRadii = floatArrayOf(
            r(topLeft), r(topLeft), r(topRight), r(topRight),
            r(bottomRight), r(bottomRight), r(bottomLeft), r(bottomLeft),
        )
        view.background = shape
    }
}
