package helpers

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.google.android.material.snackbar.Snackbar

/** Small operations on views shared by the screens. */
object ViewUtils {

    /** Sets the text, read as HTML (<br/> breaks a line); an empty or null text hides the view, any other shows it. */
    @JvmStatic
    fun setText(view: TextView, text: CharSequence?) {
        view.text = text?.let { HtmlCompat.fromHtml(it.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY) }
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val input = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        input.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Stops the view's running animations where they are. */
    @JvmStatic
    fun cancelAnimations(view: View) {
        view.animate().cancel()
        view.clearAnimation()
    }

    /** Runs [action] once, after the view's next layout. */
    @JvmStatic
    fun waitForLayout(view: View, action: () -> Unit) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                action()
            }
        })
    }

    /**
     * Shows [message] in a snackbar in the activity's view [containerId]. With [showAction], the
     * snackbar carries a button [actionLabel] that runs [action].
     */
    @JvmStatic
    fun snackbar(
        activity: Activity,
        containerId: Int,
        message: String,
        duration: Int,
        actionLabel: String?,
        action: (() -> Unit)?,
        showAction: Boolean,
    ) {
        val snackbar = Snackbar.make(activity.findViewById<View>(containerId)!!, message, duration)
        if (showAction && actionLabel != null && action != null) {
            snackbar.setAction(actionLabel) { action() }
        }
        snackbar.show()
    }

    /** The same operations under the name some callers reach them by. */
    object ViewUtilsAccess {
        @JvmStatic
        fun showSnackbar(
            activity: Activity,
            containerId: Int,
            message: String,
            duration: Int,
            actionLabel: String?,
            action: (() -> Unit)?,
            showAction: Boolean,
        ) = snackbar(activity, containerId, message, duration, actionLabel, action, showAction)

        /**
         * Rounds the chosen corners of the view's background by [radius] pixels, the others
         * square. The background keeps its colour when it is a plain shape.
         */
        @JvmStatic
        fun roundCorners(
            view: View,
            radius: Float,
            topLeft: Boolean,
            topRight: Boolean,
            bottomRight: Boolean,
            bottomLeft: Boolean,
        ) {
            val shape = (view.background?.mutate() as? GradientDrawable) ?: GradientDrawable().also {
                it.setColor((view.background as? android.graphics.drawable.ColorDrawable)?.color ?: 0)
            }
            fun r(on: Boolean) = if (on) radius else 0f
            shape.cornerRadii = floatArrayOf(
                r(topLeft), r(topLeft), r(topRight), r(topRight),
                r(bottomRight), r(bottomRight), r(bottomLeft), r(bottomLeft),
            )
            view.background = shape
        }
    }
}
