package app.panel

import android.os.Handler
import android.os.Looper
import android.view.View

/** The folding panels of the screens: a header with its actions, over a content that folds away. */
object Panels {

    class Panel(private val header: View, private val content: View) {
        /** What the header's main button does; null: nothing. */
        @JvmField
        var primaryAction: (() -> Unit)? = null

        @JvmField
        var secondaryAction: (() -> Unit)? = null

        @JvmField
        var expanded = true

        /** Runs the panel's delayed work on the main thread. */
        @JvmField
        val handler = Handler(Looper.getMainLooper())

        fun content(): View = content

        /** Shows the header in the panel's state; [animated]: the content is folded by an animation, else at once. */
        fun refresh(animated: Boolean) {
            header.isActivated = expanded
            if (!animated) content.visibility = if (expanded) View.VISIBLE else View.GONE
        }
    }
}
