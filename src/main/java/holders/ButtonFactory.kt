package holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.talrerel.osmose.android.util.views.ButtonView

/** Makes the action buttons of a screen's button bar: a text under its icon. */
object ButtonFactory {

    class ButtonHolder(val view: ButtonView)

    /** A button for [container]'s layout (not added to it) that runs [listener] when clicked. */
    @JvmStatic
    fun create(
        inflater: LayoutInflater,
        container: ViewGroup,
        text: String,
        @DrawableRes icon: Int,
        listener: View.OnClickListener,
    ): ButtonHolder {
        val button = ButtonView(inflater.context)
        button.text = text
        button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
        button.setOnClickListener(listener)
        // The container turns these into its own kind of layout params when the button is added.
        button.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ButtonHolder(button)
    }
}
