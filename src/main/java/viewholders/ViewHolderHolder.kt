package viewholders

import android.os.Bundle
import android.view.View

/** Holds the view holder of a screen from its creation to its destruction. */
class ViewHolderHolder<T : BaseViewHolder> {
    var value: T? = null

    var isSet = false

    /** Builds the holder of [view] with [create] and sets it up with [savedInstanceState]. */
    operator fun set(
        view: View,
        savedInstanceState: Bundle?,
        create: (View) -> T,
    ) {
        val holder = create(view)
        value = holder
        isSet = true
        holder.setup(savedInstanceState)
    }
}
