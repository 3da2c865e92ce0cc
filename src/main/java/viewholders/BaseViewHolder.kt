package viewholders

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holds the views of one screen or list row, looked up once from its root view. */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: View
        get() = itemView

    val context: Context
        get() = itemView.context

    val resources: Resources
        get() = itemView.resources

    fun findView(id: Int): View = itemView.findViewById<View>(id)!!

    /** Prepares the views once they are held; [savedInstanceState] is the screen's saved state. */
    open fun setup(savedInstanceState: Bundle?) = Unit

    /** Releases what the views hold, when the screen goes away. */
    open fun destroy() = Unit
}
